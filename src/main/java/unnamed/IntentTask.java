/*
 * Builds the share payload from the intent on the thread that runs it, then posts a step to the UI
 * thread that sends the payload to Dart as a "share" event. The payload build copies files, so it
 * can take a while.
 */
package unnamed;

import android.content.Intent;

import com.caldano.app.MainActivity;

import java.util.Map;

/**
 * Work on an intent off the main thread. Kind 0, the one the app uses, builds the share payload
 * (copying the shared files) and then sends it to Dart as "share" on the main thread.
 */
public final class IntentTask implements Runnable {
    private final MainActivity activity;
    private final Intent intent;

    /** kind is 0, the one kind there is. */
    public IntentTask(MainActivity activity, Intent intent, int kind) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        Map payload = activity.buildSharePayload(intent);
        activity.runOnUiThread(() -> {
            DartChannel sink = activity.linkEventSink;
            // The sink is read inside the posted step, not before posting. If no sink is attached
            // by the time that step runs, the payload is dropped and nothing is sent.
            if (sink != null) {
                sink.invoke("share", payload, null);
            }
        });
    }
}

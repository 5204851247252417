/*
 * Turns an SMS_RETRIEVED broadcast into a consent screen. It pulls the consent intent out of the
 * extras and starts it for a result under MainActivity's SMS consent request code. The user's
 * answer therefore arrives through onActivityResult with that code.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.caldano.app.MainActivity;

/**
 * Receives Play services' SMS_RETRIEVED broadcast and opens the consent screen it carries; the
 * screen's answer comes back to MainActivity.onActivityResult.
 */
public final class SmsRetrievedReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    public SmsRetrievedReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT";
        // The untyped getParcelableExtra is deprecated from API 33, so the typed overload is used
        // there and the old call below that level.
        Intent consent = Build.VERSION.SDK_INT >= 33 ? intent.getParcelableExtra(key, Intent.class) : intent.getParcelableExtra(key);
        // A broadcast without the extra starts nothing.
        if (consent != null) {
            activity.startActivityForResult(consent, MainActivity.SMS_CONSENT_REQUEST);
        }
    }
}

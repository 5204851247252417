// Stand-in for Play services' GoogleApi client (Play services is a program on the device that no
// registry here serves). There is no Play services process here: a call runs at once.
package unnamed;

import android.app.Activity;
import android.content.Context;

public class ApiClient {
    public ApiClient(Context context, Activity activity, String api, ApiOptions options, ClientSettings settings) {
    }

    /** Runs a built call; method 1 is a write. */
    public void execute(int method, ApiCallBuilder call) {
        // Runs at once, where GoogleApi returns an asynchronous Task.
        call.call.run();
    }
}

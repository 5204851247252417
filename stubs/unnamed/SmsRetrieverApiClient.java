// Stand-in for Play services' SMS retriever client (Play services is a program on the device that
// no registry here serves).
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class SmsRetrieverApiClient extends ApiClient {
    public static final String API = "SmsRetriever.API";

    public SmsRetrieverApiClient(Context context, Activity activity, String api, ApiOptions options, ClientSettings settings) {
        super(context, activity, api, options, settings);
    }
}

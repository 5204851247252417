// Stand-in for Play services' SMS retriever features (Play services is a program on the device
// that no registry here serves).
package unnamed;

public final class SmsFeatures {
    public static final ApiFeature SMS_RETRIEVER = new ApiFeature("sms_retrieve", 1);
}

/*
 * Robolectric tests of the caldano/sms_code channel: start registers one SmsRetrievedReceiver
 * however often it is called, an SMS_RETRIEVED broadcast leads to the consent screen, and the
 * answer reaches Dart as code or declined, while stop unregisters. JUnit builds a fresh instance
 * per test, and so a fresh activity.
 */
package com.caldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.SmsRetrievedReceiver;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    private static final String SMS = "caldano/sms_code";

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * setup() takes the activity through create, start and resume before DartSide wraps it.
     */
    private final DartSide dart = new DartSide(Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get(), false);

    /**
     * Counts only SmsRetrievedReceiver registrations, so a second start that registered again
     * would count 2.
     */
    private long receivers() {
        return shadowOf(application).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.getBroadcastReceiver() instanceof SmsRetrievedReceiver).count();
    }

    @Test
    public void codeFromTheConsentedSmsReachesDart() {
        assertEquals(true, dart.call(SMS, "start", null));
        assertEquals(true, dart.call(SMS, "start", null));
        assertEquals(1, receivers());
        OtherApps.sendSmsRetrieved(application, true);
        ShadowActivity.IntentForResult consent = OtherApps.answerConsent(dart.activity, Activity.RESULT_OK, "Your code: 482913.");
        assertEquals(4531, consent.requestCode);
        assertEquals("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT", consent.intent.getAction());
        // Only the six digits are taken out of the message text and sent under code.
        assertEquals(List.of("482913"), dart.sent("code"));
    }

    @Test
    public void noCodeSendsNothingAndCancelSendsDeclined() {
        dart.call(SMS, "start", null);
        // With false the broadcast starts no consent screen, as the null check below shows.
        OtherApps.sendSmsRetrieved(application, false);
        assertNull(shadowOf(dart.activity).getNextStartedActivityForResult());
        OtherApps.sendSmsRetrieved(application, true);
        // Neither the ten-digit run nor 12345a yields a code, so code stays empty.
        OtherApps.answerConsent(dart.activity, Activity.RESULT_OK, "Code 1234567890 or 12345a");
        OtherApps.sendSmsRetrieved(application, true);
        OtherApps.answerConsent(dart.activity, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), dart.sent("code"));
        assertEquals(1, dart.sent("declined").size());
    }

    @Test
    public void stopEndsTheBroadcasts() {
        dart.call(SMS, "start", null);
        assertEquals(true, dart.call(SMS, "stop", null));
        assertEquals(0, receivers());
        OtherApps.sendSmsRetrieved(application, true);
        assertNull(shadowOf(dart.activity).getNextStartedActivityForResult());
        // After stop, listen is still answered notImplemented.
        assertEquals("notImplemented", dart.call(SMS, "listen", null));
    }
}

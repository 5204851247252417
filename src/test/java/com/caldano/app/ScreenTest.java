/*
 * Checks the screen-related behaviour that Dart drives through the display and settings channels,
 * plus saving to the gallery. Each test starts MainActivity through Robolectric and calls in
 * through DartSide. It then inspects the effect on platform objects: MediaStore rows, wake locks,
 * window attributes, picture-in-picture state and lock-screen flags. Lifecycle steps on the
 * controller, such as pause, stop, restart and destroy, are run in explicit orders so the tests
 * can check what the activity sends or releases at each point.
 */
package com.caldano.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Rational;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import unnamed.SmsRetrievedReceiver;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    private static final String DISPLAY = "caldano/display";
    private static final String SETTINGS = "caldano/settings";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;

    /**
     * The controller is kept so tests can drive lifecycle steps and deliver intents after the
     * start.
     */
    private DartSide start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return new DartSide(controller.get(), false);
    }

    private DartSide start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void saveToGalleryWritesAnImageOrLeavesNoRow() throws IOException {
        DartSide dart = start();
        File photo = folder.newFile("photo.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The answer is the new item's content URI as a string.
        Object answer = dart.call("caldano/links", "saveToGallery",
                Map.of("path", photo.getPath(), "name", "photo.png", "mime", "image/png", "kind", "images"));
        Uri saved = Uri.parse((String) answer);
        assertEquals("content", saved.getScheme());
        try (Cursor row = dart.activity.getContentResolver().query(saved, new String[]{"relative_path", "is_pending"}, null, null, null);
             InputStream in = dart.activity.getContentResolver().openInputStream(saved)) {
            assertTrue(row.moveToFirst());
            // A trailing slash is stripped because the stored relative_path may end with one.
            assertEquals("Pictures/ExampleApp", row.getString(0).replaceAll("/$", ""));
            // is_pending 0 shows that the item was completed after its bytes were written, so it
            // is visible.
            assertEquals(0, row.getInt(1));
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }

        // The source file does not exist, so the save is expected to answer with an error.
        Object failed = dart.call("caldano/links", "saveToGallery",
                Map.of("path", new File(folder.getRoot(), "gone.png").getPath(), "name", "gone.png", "mime", "image/png", "kind", "images"));
        assertTrue(String.valueOf(failed).startsWith("error"));
        Uri images = MediaStore.Images.Media.getContentUri("external_primary");
        try (Cursor rows = dart.activity.getContentResolver().query(images, null, null, null, null)) {
            // Still exactly one image row, which means the failed save left no row behind.
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void settingsHoldTheProximityLockAndShowOverTheLockScreen() {
        DartSide dart = start();
        PowerManager power = dart.activity.getSystemService(PowerManager.class);
        // The lock level must be marked as supported before the call, or no lock is taken.
        shadowOf(power).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
        dart.call(SETTINGS, "proximity", true);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Turning the lock on a second time reuses the held lock: no new lock is created, and the
        // activity's wakeLock field is the same object.
        dart.call(SETTINGS, "proximity", true);
        assertSame(lock, ShadowPowerManager.getLatestWakeLock());
        assertSame(lock, dart.activity.wakeLock);
        dart.call(SETTINGS, "proximity", false);
        assertFalse(lock.isHeld());

        dart.call(SETTINGS, "lockScreen", true);
        // lockScreen switches showWhenLocked and turnScreenOn together, on and off.
        assertTrue(shadowOf(dart.activity).getShowWhenLocked() && shadowOf(dart.activity).getTurnScreenOn());
        dart.call(SETTINGS, "lockScreen", false);
        assertFalse(shadowOf(dart.activity).getShowWhenLocked() || shadowOf(dart.activity).getTurnScreenOn());

        // The answer mirrors NotificationManager.canUseFullScreenIntent.
        assertEquals(dart.activity.getSystemService(NotificationManager.class).canUseFullScreenIntent(),
                dart.call(SETTINGS, "canFullScreen", null));
        // An unknown settings method answers notImplemented.
        assertEquals("notImplemented", dart.call(SETTINGS, "vibrate", true));
    }

    @Test
    public void proximityLockIsNotTakenWhereTheDeviceHasNone() {
        DartSide dart = start();
        shadowOf(dart.activity.getSystemService(PowerManager.class)).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, false);
        dart.call(SETTINGS, "proximity", true);
        // With the level unsupported, no lock is created and the field stays null.
        assertNull(dart.activity.wakeLock);
    }

    @Test
    public void displaySetsThePipRatioBrightnessAndKeepScreenOn() {
        DartSide dart = start();
        // Before pip is turned on, enterPip answers false.
        assertEquals(false, dart.call(DISPLAY, "enterPip", null));
        dart.call(DISPLAY, "pip", Map.of("on", true, "width", 1920, "height", 800));
        // 1920 by 800 is 2.4:1. The expected 239/100 is the widest ratio the platform accepts for
        // picture-in-picture.
        assertEquals(new Rational(239, 100), dart.activity.aspectRatio);
        dart.call(DISPLAY, "pip", Map.of("on", true));
        // Without width and height, the ratio falls back to 16:9.
        assertEquals(new Rational(16, 9), dart.activity.aspectRatio);
        assertEquals(true, dart.call(DISPLAY, "enterPip", null));
        dart.call(DISPLAY, "pip", Map.of("on", false));
        assertNull(dart.activity.aspectRatio);

        Settings.System.putInt(dart.activity.getContentResolver(), "screen_brightness", 51);
        // A system brightness of 51 is answered as 0.2.
        assertEquals(0.2, dart.call(DISPLAY, "getBrightness", null));
        dart.call(DISPLAY, "brightness", 0.0);
        // A requested 0.0 is expected to become 0.01 on the window rather than zero.
        assertEquals(0.01f, dart.activity.getWindow().getAttributes().screenBrightness, 0f);
        dart.call(DISPLAY, "brightness", 0.25);
        assertEquals(0.25, dart.call(DISPLAY, "getBrightness", null));
        dart.call(DISPLAY, "brightness", "bright");
        // A value that is not a number resets the window to -1, which means no override, so the
        // system brightness applies.
        assertEquals(-1f, dart.activity.getWindow().getAttributes().screenBrightness, 0f);

        dart.call(DISPLAY, "keepScreenOn", true);
        assertTrue((dart.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        dart.call(DISPLAY, "keepScreenOn", false);
        assertEquals(0, dart.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void pipDismissalIsSentOnceTheActivityStops() {
        DartSide dart = start();
        // The activity is paused first, as it would be when entering picture-in-picture.
        controller.pause();
        dart.activity.onPictureInPictureModeChanged(true, new Configuration());
        assertEquals(List.of(true), dart.sent("pipChanged"));
        dart.activity.onPictureInPictureModeChanged(false, new Configuration());
        // Leaving picture-in-picture while the activity is only paused sends no dismissal yet.
        assertEquals(0, dart.sent("pipDismissed").size());
        controller.stop();
        controller.restart().stop();
        // After the stops, exactly one pipDismissed has been sent. A second stop does not add
        // another.
        assertEquals(1, dart.sent("pipDismissed").size());

        controller.restart().resume().pause();
        // Leaving picture-in-picture and then resuming means the window came back to full screen,
        // which does not count as a dismissal.
        dart.activity.onPictureInPictureModeChanged(false, new Configuration());
        controller.resume().pause().stop();
        assertEquals(1, dart.sent("pipDismissed").size());

        dart.activity.onPictureInPictureModeChanged(false, new Configuration());
        // Leaving picture-in-picture while already stopped sends the dismissal immediately.
        assertEquals(2, dart.sent("pipDismissed").size());
    }

    @Test
    public void leavingTheAppEntersPipWhenDartTurnedItOn() {
        DartSide dart = start();
        controller.userLeaving();
        // Without the pip setting, leaving the app does not enter picture-in-picture.
        assertFalse(dart.activity.isInPictureInPictureMode());
        dart.call(SETTINGS, "pip", true);
        controller.userLeaving();
        assertTrue(dart.activity.isInPictureInPictureMode());
    }

    @Test
    public void callNotificationShowsTheActivityOverTheLockScreenWhileActive() {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Posts notification 0 on the "calls" channel, so the call counts as active.
        notifications.notify(0, new Notification.Builder(RuntimeEnvironment.getApplication(), "calls").build());
        Intent answer = new Intent("SELECT_FOREGROUND_NOTIFICATION").putExtra("actionId", "answer");
        // Both the answer action from the foreground notification (at launch) and a tap on the
        // call notification (through newIntent) are expected to show the activity over the lock
        // screen.
        assertTrue(shadowOf(start(answer).activity).getShowWhenLocked());
        Intent tap = new Intent("SELECT_NOTIFICATION").putExtra("notificationId", 0).putExtra("payload", "call:17");
        DartSide dart = start();
        controller.newIntent(tap);
        assertTrue(shadowOf(dart.activity).getShowWhenLocked());

        notifications.cancel(0);
        // Once the notification is cancelled, the same two intents no longer show over the lock
        // screen.
        assertFalse(shadowOf(start(answer).activity).getShowWhenLocked());
        dart = start();
        controller.newIntent(tap);
        assertFalse(shadowOf(dart.activity).getShowWhenLocked());
    }

    @Test
    public void destroyReleasesTheWakeLockAndTheSmsReceiver() {
        DartSide dart = start();
        shadowOf(dart.activity.getSystemService(PowerManager.class)).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
        dart.call(SETTINGS, "proximity", true);
        // Starting the sms_code channel registers an SmsRetrievedReceiver, which destroy must then
        // remove.
        dart.call("caldano/sms_code", "start", null);
        controller.pause().stop().destroy();
        // Destroying the activity releases the proximity lock it held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(dart.activity.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.getBroadcastReceiver() instanceof SmsRetrievedReceiver));
    }
}

/*
 * Connects the activity to Dart through four named channels registered in configureEngine: SMS
 * code retrieval, call settings, display and picture-in-picture control, and links, shares and
 * gallery saving. Incoming intents are sorted in onCreate and onNewIntent into call-notification
 * taps, plain VIEW links, PlayVideo intents and shares. Startup intents are parked in fields until
 * Dart asks for them, while later ones are pushed at once as events. PiP state is shared through
 * aspectRatio, pipEnabled and pipDismissPending among the display handler, onUserLeaveHint,
 * onPictureInPictureModeChanged, onStop and onResume. Content from other apps is vetted with
 * isForeignProvider before it is copied or played, and checked exceptions from file work leave
 * through rethrowUnchecked.
 */
package com.caldano.app;

import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Rational;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.Lifecycle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.collections.builders.MapBuilder;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import unnamed.ApiCallBuilder;
import unnamed.ApiClient;
import unnamed.ApiFeature;
import unnamed.ApiOptions;
import unnamed.Checks;
import unnamed.ClientSettings;
import unnamed.DartChannel;
import unnamed.EngineActivity;
import unnamed.Failure;
import unnamed.FileTooLargeException;
import unnamed.IntentTask;
import unnamed.MatchGroups;
import unnamed.MatcherMatch;
import unnamed.MethodCall;
import unnamed.ResultSender;
import unnamed.SmsFeatures;
import unnamed.SmsRetrievedReceiver;
import unnamed.SmsRetrieverApiClient;
import unnamed.StartRetrieverCall;

public final class MainActivity extends EngineActivity {
    /**
     * Data string of the VIEW intent that began a fresh launch, unless that intent targets
     * PlayVideo. getInitialLink returns it, and nothing clears it.
     */
    public String initialLink = null;
    /**
     * PlayVideo intent from a fresh launch. It is kept after use, so each getInitialVideo call
     * builds the payload again from it.
     */
    public Intent initialVideoIntent = null;
    public DartChannel lifecycleSink = null;
    /**
     * Channel for caldano/links. It takes link calls from Dart, and onNewIntent uses it to push
     * link and video events.
     */
    public DartChannel linkEventSink = null;
    /**
     * Channel for caldano/display. It also carries the pipChanged and pipDismissed events.
     */
    public DartChannel pipEventSink = null;
    /**
     * Channel named by channelName. It takes SMS calls, and onActivityResult sends the declined
     * and code events through it.
     */
    public DartChannel smsEventSink = null;
    /**
     * Currently registered SMS broadcast receiver, or null. The start and stop calls and onDestroy
     * each unregister it before dropping it.
     */
    public SmsRetrievedReceiver smsReceiver = null;
    // Share intent that started the activity on a fresh launch.
    public Intent pendingSendIntent = null;
    // PiP aspect ratio set from Dart; null while PiP is off.
    public Rational aspectRatio = null;
    /**
     * Set by the settings call pip. When true, onUserLeaveHint enters PiP at a fixed 9:16 ratio on
     * API 26 and above.
     */
    public boolean pipEnabled = false;
    // Set when PiP ends before the activity is stopped; onStop then reports the dismissal.
    public boolean pipDismissPending = false;
    // A content URI not served by another app's provider plays only if it matches this within 60 s.
    public String pendingVideoUri = null;
    /**
     * SystemClock.elapsedRealtime value from the last expectVideo call. buildVideoPayload measures
     * its 60000 ms window from this value.
     */
    public long pendingVideoTimeMillis = 0L;
    // Proximity wake lock held during calls.
    public PowerManager.WakeLock wakeLock = null;
    public static final int NO_FLAGS = 0;
    /**
     * Request code that onActivityResult matches for the SMS consent result. Results with any
     * other request code are ignored there.
     */
    public static final int SMS_CONSENT_REQUEST = 4531;

    public final String channelName;

    public MainActivity() {
        channelName = "caldano/sms_code";
    }

    /**
     * Handles caldano/settings calls. The argument is read as a Boolean and counts as false when
     * it is missing or of another type, so proximity with a null argument releases the wake lock.
     * canFullScreen ignores the argument and answers true below API 34, where no check is made.
     * Unknown or null method names answer notImplemented.
     */
    public static void handleSettingsCall(MainActivity activity, MethodCall call, ResultSender result) {
        Object arguments = call.arguments;
        Boolean flag = arguments instanceof Boolean ? (Boolean) arguments : null;
        boolean enabled = flag != null ? flag : false;
        String method = call.method;
        if (method != null) {
            switch (method) {
                case "proximity":
                    activity.setCallWakeLock(enabled);
                    result.success(null);
                    return;
                case "pip":
                    activity.pipEnabled = enabled;
                    result.success(null);
                    return;
                case "lockScreen":
                    activity.setShowOverLockScreen(enabled);
                    result.success(null);
                    return;
                case "canFullScreen":
                    boolean canFullScreen = true;
                    if (Build.VERSION.SDK_INT >= 34) {
                        canFullScreen = activity.getSystemService(NotificationManager.class).canUseFullScreenIntent();
                    }
                    result.success(canFullScreen);
                    return;
                default:
                    break;
            }
        }
        result.notImplemented();
    }

    /**
     * Handles SMS channel calls. start always drops any previous receiver first, so calling it
     * twice leaves one registered receiver. It then submits the retriever call and registers a
     * receiver that only takes the broadcast from senders holding the SEND permission. stop only
     * unregisters the receiver. Both answer true. The IllegalArgumentException catch covers a
     * receiver that was already unregistered.
     */
    public static void handleSmsCall(MainActivity activity, MethodCall call, ResultSender result) {
        String method = call.method;
        if (Intrinsics.areEqual(method, "start")) {
            SmsRetrievedReceiver receiver = activity.smsReceiver;
            if (receiver != null) {
                try {
                    activity.unregisterReceiver(receiver);
                } catch (IllegalArgumentException unused) {
                }
            }
            activity.smsReceiver = null;
            // The call is built with the SMS_RETRIEVER feature and passed to execute. The value
            // returned by execute is not inspected, so start answers true whatever it yields.
            ApiClient client = new SmsRetrieverApiClient(activity, activity, SmsRetrieverApiClient.API, ApiOptions.NONE,
                    ClientSettings.DEFAULT);
            ApiCallBuilder builder = ApiCallBuilder.create();
            builder.call = new StartRetrieverCall(client);
            builder.features = new ApiFeature[]{SmsFeatures.SMS_RETRIEVER};
            builder.methodKey = 1568;
            client.execute(1, builder.build());
            IntentFilter filter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
            SmsRetrievedReceiver newReceiver = new SmsRetrievedReceiver(activity);
            if (Build.VERSION.SDK_INT >= 33) {
                // 2 = RECEIVER_EXPORTED: the broadcast comes from Play services.
                activity.registerReceiver(newReceiver, filter, "com.google.android.gms.auth.api.phone.permission.SEND", null, 2);
            } else {
                activity.registerReceiver(newReceiver, filter, "com.google.android.gms.auth.api.phone.permission.SEND", null);
            }
            activity.smsReceiver = newReceiver;
            result.success(Boolean.TRUE);
            return;
        }
        if (Intrinsics.areEqual(method, "stop")) {
            SmsRetrievedReceiver receiver = activity.smsReceiver;
            if (receiver != null) {
                try {
                    activity.unregisterReceiver(receiver);
                } catch (IllegalArgumentException unused) {
                }
            }
            activity.smsReceiver = null;
            result.success(Boolean.TRUE);
            return;
        }
        result.notImplemented();
    }

    /**
     * Handles caldano/display calls for PiP, screen brightness and keep-screen-on. Unknown or null
     * method names answer notImplemented.
     */
    public static void handleDisplayCall(MainActivity activity, MethodCall call, ResultSender result) {
        Object arguments = call.arguments;
        String method = call.method;
        if (method != null) {
            switch (method) {
                case "enterPip":
                    result.success(activity.enterPipMode());
                    return;
                // When on is true, a clamped ratio is stored; any other value of on stores null.
                // The new params are pushed to the activity on API 26 and above, so the system
                // holds the current ratio before any later PiP entry.
                case "pip": {
                    Boolean on = (Boolean) call.argument("on");
                    Rational rational;
                    if (on != null ? on : false) {
                        Integer width = (Integer) call.argument("width");
                        Integer height = (Integer) call.argument("height");
                        // A missing width or height defaults to 16 or 9, and values below 1 become
                        // 1. Example: width 4000 and height 1000 give 4.0, which is above 2.39, so
                        // 239:100 is used. Width 1 and height 9 give about 0.111, which is below
                        // about 0.418, so 100:239 is used.
                        int widthValue = width != null ? width : 16;
                        if (widthValue < 1) {
                            widthValue = 1;
                        }
                        int heightValue = height != null ? height : 9;
                        if (heightValue < 1) {
                            heightValue = 1;
                        }
                        double ratio = (double) widthValue / heightValue;
                        // Clamp the ratio to the range 100:239 .. 239:100.
                        rational = ratio > 2.39 ? new Rational(239, 100)
                                : ratio < 0.41841004184100417 ? new Rational(100, 239)
                                : new Rational(widthValue, heightValue);
                    } else {
                        rational = null;
                    }
                    activity.aspectRatio = rational;
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 26) {
                        try {
                            PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
                            Rational current = activity.aspectRatio;
                            if (current != null) {
                                builder.setAspectRatio(current);
                            }
                            // On API 31 and above, auto-enter follows whether a ratio is set, so
                            // turning pip off also turns auto-enter off.
                            if (sdk >= 31) {
                                builder.setAutoEnterEnabled(activity.aspectRatio != null);
                            }
                            activity.setPictureInPictureParams(builder.build());
                        } catch (Exception unused) {
                        }
                    }
                    result.success(null);
                    return;
                }
                case "getBrightness": {
                    // A negative window brightness means the window follows the system setting. In
                    // that case the system value (0..255) is scaled to 0..1, so 128 gives about
                    // 0.502. If the setting cannot be read, 0.5 is kept.
                    float screenBrightness = activity.getWindow().getAttributes().screenBrightness;
                    double brightness;
                    if (screenBrightness >= 0.0F) {
                        brightness = screenBrightness;
                    } else {
                        brightness = 0.5;
                        try {
                            brightness = Settings.System.getInt(activity.getContentResolver(), "screen_brightness") / 255.0;
                        } catch (Exception unused) {
                        }
                    }
                    result.success(brightness);
                    return;
                }
                case "keepScreenOn":
                    // 128 = FLAG_KEEP_SCREEN_ON
                    if (Intrinsics.areEqual(arguments instanceof Boolean ? (Boolean) arguments : null, Boolean.TRUE)) {
                        activity.getWindow().addFlags(128);
                    } else {
                        activity.getWindow().clearFlags(128);
                    }
                    result.success(null);
                    return;
                case "brightness": {
                    // Arguments that are not a Double count as -1, including null and integers,
                    // and so restore the system brightness. Other values are clamped into 0.01..1,
                    // so 0 becomes 0.01 and 1.5 becomes 1.
                    Double value = arguments instanceof Double ? (Double) arguments : null;
                    float brightness = value != null ? (float) value.doubleValue() : -1.0F;
                    Window window = activity.getWindow();
                    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    // A negative value restores the system brightness.
                    attributes.screenBrightness = !(brightness < 0.0F) ? RangesKt.coerceIn(brightness, 0.01F, 1.0F) : -1.0F;
                    window.setAttributes(attributes);
                    result.success(null);
                    return;
                }
                default:
                    break;
            }
        }
        result.notImplemented();
    }

    /**
     * Link calls: the link, video and share that started the activity, saving to the gallery, and
     * the content URI of a video that Dart is about to open. Unknown or null methods answer
     * notImplemented.
     */
    public static void handleLinkCall(MainActivity activity, MethodCall call, ResultSender result) {
        String method = call.method;
        if (method != null) {
            switch (method) {
                case "getInitialLink":
                    result.success(activity.initialLink);
                    return;
                case "getInitialVideo": {
                    Intent video = activity.initialVideoIntent;
                    // The payload is built again from the stored intent on every call. It is null
                    // when buildVideoPayload refuses the video or cannot read it.
                    result.success(video != null ? activity.buildVideoPayload(video) : null);
                    return;
                }
                case "getInitialShare": {
                    // The share is handed on once, and its files are copied off the main thread.
                    Intent intent = activity.pendingSendIntent;
                    activity.pendingSendIntent = null;
                    if (intent != null) {
                        new Thread(new IntentTask(activity, intent, 0)).start();
                    }
                    result.success(null);
                    return;
                }
                case "saveToGallery":
                    // saveToGallery throws its checked exceptions unchecked; each answers an error.
                    try {
                        // All four arguments are cast to String. A missing path or kind makes
                        // saveToGallery throw, and that failure is answered as save_failed with
                        // the exception text.
                        result.success(activity.saveToGallery(new File((String) call.argument("path")),
                                (String) call.argument("name"), (String) call.argument("mime"), (String) call.argument("kind")));
                    } catch (Exception e) {
                        result.error("save_failed", e.toString(), null);
                    }
                    return;
                case "expectVideo":
                    // An argument that is not a String clears the expectation. The time is stamped
                    // on every call, so the 60 s window in buildVideoPayload starts here.
                    activity.pendingVideoUri = call.arguments instanceof String ? (String) call.arguments : null;
                    activity.pendingVideoTimeMillis = SystemClock.elapsedRealtime();
                    result.success(null);
                    return;
                default:
                    break;
            }
        }
        result.notImplemented();
    }

    @Override
    public final void configureEngine() {
        smsEventSink = new DartChannel(this, channelName);
        smsEventSink.setHandler((call, result) -> handleSmsCall(this, call, result));
        new DartChannel(this, "caldano/settings").setHandler((call, result) -> handleSettingsCall(this, call, result));
        pipEventSink = new DartChannel(this, "caldano/display");
        pipEventSink.setHandler((call, result) -> handleDisplayCall(this, call, result));
        linkEventSink = new DartChannel(this, "caldano/links");
        linkEventSink.setHandler((call, result) -> handleLinkCall(this, call, result));
    }

    /**
     * On a fresh launch (no saved state) that was not replayed from recents, the startup share,
     * link and video intents are stored before super.onCreate is called. A restore with saved
     * state leaves these fields unset.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Clear files left in the share cache by earlier sessions.
        Iterator iterator = FilesKt.walk(new File(getCacheDir(), "shared"), FileWalkDirection.BOTTOM_UP).iterator();
        boolean allDeleted = true;
        while (iterator.hasNext()) {
            File file = (File) iterator.next();
            // A file that has already vanished by the time delete runs still counts as removed.
            allDeleted = (file.delete() || !file.exists()) && allDeleted;
        }
        // 1048576 = FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY: intents replayed from recents are ignored.
        if (savedInstanceState == null && (getIntent().getFlags() & 1048576) == 0 && isShareIntent(getIntent())) {
            pendingSendIntent = getIntent();
        }
        if (savedInstanceState == null && (getIntent().getFlags() & 1048576) == 0) {
            Intent intent = getIntent();
            // A VIEW intent aimed at PlayVideo is treated as a video, not a link, and goes to
            // initialVideoIntent instead.
            if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.VIEW") && !isPlayVideoIntent(intent)) {
                initialLink = intent.getDataString();
            } else {
                initialLink = null;
            }
            if (isPlayVideoIntent(getIntent())) {
                initialVideoIntent = getIntent();
            }
        }
        // The call-notification check runs on every creation, restores included, and before
        // super.onCreate.
        handleCallNotification(getIntent());
        super.onCreate(savedInstanceState);
    }

    /**
     * Releases the proximity wake lock and unregisters the SMS receiver, so neither outlives the
     * activity.
     */
    @Override
    public final void onDestroy() {
        setCallWakeLock(false);
        SmsRetrievedReceiver receiver = this.smsReceiver;
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException unused) {
            }
        }
        this.smsReceiver = null;
        super.onDestroy();
    }

    /**
     * Handles intents that arrive while the activity is alive. Links and videos go straight to
     * Dart over the links channel, and shares are processed at once instead of being parked.
     * intent.getClass() throws NullPointerException for a null intent.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        intent.getClass();
        handleCallNotification(intent);
        super.onNewIntent(intent);
        String dataString;
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.VIEW") && !isPlayVideoIntent(intent)) {
            dataString = intent.getDataString();
        } else {
            dataString = null;
        }
        if (dataString != null) {
            DartChannel sink = this.linkEventSink;
            if (sink != null) {
                sink.invoke("link", dataString, null);
            }
        }
        if (isPlayVideoIntent(intent)) {
            // A video that is refused or unreadable sends no event.
            Map video = buildVideoPayload(intent);
            if (video != null) {
                DartChannel sink = this.linkEventSink;
                if (sink != null) {
                    sink.invoke("video", video, null);
                }
            }
        } else if (isShareIntent(intent)) {
            // Shared files are copied off the main thread.
            new Thread(new IntentTask(this, intent, 0)).start();
        }
    }

    /**
     * Reports every PiP change to Dart. On leaving PiP while the activity is already stopped
     * (lifecycle state CREATED), the PiP window was closed rather than expanded, so pipDismissed
     * is sent right away.
     */
    @Override
    public final void onPictureInPictureModeChanged(boolean z, Configuration configuration) {
        configuration.getClass();
        super.onPictureInPictureModeChanged(z, configuration);
        DartChannel pipSink = this.pipEventSink;
        if (pipSink != null) {
            pipSink.invoke("pipChanged", z, null);
        }
        if (z) {
            return;
        }
        if (lifecycleRegistry.state != Lifecycle.State.CREATED) {
            // Not stopped yet: onResume clears this, onStop reports the dismissal.
            this.pipDismissPending = true;
            return;
        }
        this.pipDismissPending = false;
        DartChannel sink = this.pipEventSink;
        if (sink != null) {
            sink.invoke("pipDismissed", null, null);
        }
    }

    /**
     * Sends the deferred pipDismissed after super.onStop. This covers PiP windows that were closed
     * while the activity was still started.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (this.pipDismissPending) {
            this.pipDismissPending = false;
            DartChannel sink = this.pipEventSink;
            if (sink != null) {
                sink.invoke("pipDismissed", null, null);
            }
        }
    }

    /**
     * When pipEnabled is true it takes precedence over a stored ratio: on API 26 and above, PiP is
     * entered at 9:16 whatever aspectRatio holds, and failures are swallowed. Otherwise a stored
     * ratio is used through enterPipMode.
     */
    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Below API 31 there is no auto-enter, so PiP is entered here.
        if (!this.pipEnabled && this.aspectRatio != null && Build.VERSION.SDK_INT < 31) {
            enterPipMode();
            return;
        }
        if (this.pipEnabled && Build.VERSION.SDK_INT >= 26) {
            try {
                enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(new Rational(9, 16)).build());
            } catch (Exception unused) {
            }
        }
    }

    /*
     * Copies a content Uri of another app into the given directory and returns its path, name and
     * mime type. Files over 4 GiB throw FileTooLargeException.
     */
    public final Map copyContentToFile(Uri uri, File file, String str) {
        try {
            // A content URI served by this app's own provider is refused with SecurityException,
            // as is any URI with another scheme.
            if (!Intrinsics.areEqual(uri.getScheme(), "content")) {
                throw new SecurityException("not content");
            }
            if (!isForeignProvider(uri)) {
                throw new SecurityException("own provider");
            }
            String str2 = null;
            // A size of -1 means unknown. Only a known size above the limit fails here; the byte
            // count during copying catches the rest.
            long j = -1;
            Cursor query = getContentResolver().query(uri, new String[]{"_display_name", "_size"}, null, null, null);
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        str2 = query.isNull(0) ? null : query.getString(0);
                        if (!query.isNull(1)) {
                            j = query.getLong(1);
                        }
                    }
                } catch (Throwable th) {
                    CloseableKt.closeFinally(query, th);
                    throw th;
                }
                query.close();
            }
            String type = getContentResolver().getType(uri);
            String mime = type == null ? (str == null || StringsKt.contains(str, '*', false)) ? null : str : type;
            // The name is taken from the display name, else the last path segment, else file.
            // Anything up to the last slash is cut, and a blank result becomes file. Example:
            // a/b/photo with type image/jpeg becomes photo.jpg.
            String last = str2 == null ? uri.getLastPathSegment() : str2;
            String str3 = last == null ? "file" : last;
            String str4 = StringsKt.substringAfterLast(str3, '/', str3);
            str3 = !StringsKt.isBlank(str4) ? str4 : "file";
            if (!StringsKt.contains(str3, '.', false) && mime != null) {
                String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                if (extensionFromMimeType != null) {
                    str3 = str3 + "." + extensionFromMimeType;
                }
            }
            if (j > 4294967296L) {
                throw new FileTooLargeException(str3);
            }
            if (!file.isDirectory() && !file.mkdirs()) {
                Failure.forFile(file, "no ");
                return null;
            }
            File file2 = new File(file, str3);
            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    throw new IllegalStateException("no stream");
                }
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    try {
                        // Copies in 64 KiB blocks and counts the bytes. A provider that reported
                        // no size, or a wrong one, still stops as soon as the count passes the
                        // limit.
                        byte[] bArr = new byte[65536];
                        long j5 = 0;
                        while (true) {
                            int read = inputStream.read(bArr);
                            if (read < 0) {
                                break;
                            }
                            j5 += read;
                            if (j5 > 4294967296L) {
                                throw new FileTooLargeException(str3);
                            }
                            fileOutputStream.write(bArr, 0, read);
                        }
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(fileOutputStream, th);
                        throw th;
                    }
                    fileOutputStream.close();
                } catch (Throwable th) {
                    CloseableKt.closeFinally(inputStream, th);
                    throw th;
                }
                inputStream.close();
            } catch (Exception e) {
                file2.delete();
                throw e;
            }
            // The map always holds path and name; mime is added only when one was found.
            MapBuilder payload = new MapBuilder();
            String path = file2.getPath();
            path.getClass();
            payload.put("path", path);
            payload.put("name", str3);
            if (mime != null) {
                payload.put("mime", mime);
            }
            return payload.build();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Enters PiP with the stored ratio and answers whether the system accepted. It answers false
     * when no ratio is set, below API 26, or when the call throws.
     */
    public final boolean enterPipMode() {
        Rational rational = aspectRatio;
        if (rational == null || Build.VERSION.SDK_INT < 26) {
            return false;
        }
        try {
            return enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(rational).build());
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Builds the share map sent to Dart. Each stream URI is copied into its own numbered directory
     * under shared/<millis> in the cache, so items with the same name never overwrite each other.
     * A failing item becomes an entry in skipped, with reason too_large or unreadable, instead of
     * failing the whole share. Text, subject and a chat id from the shortcut extra are added
     * alongside.
     */
    public final Map buildSharePayload(Intent intent) {
        boolean multiple = Intrinsics.areEqual(intent.getAction(), "android.intent.action.SEND_MULTIPLE");
        // Without a STREAM extra the list stays empty, and only the text fields carry content.
        Iterable uris = EmptyList.INSTANCE;
        if (multiple) {
            Iterable parcelableArrayListExtra;
            if (Build.VERSION.SDK_INT >= 33) {
                parcelableArrayListExtra = intent.getParcelableArrayListExtra("android.intent.extra.STREAM", Uri.class);
            } else {
                parcelableArrayListExtra = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            }
            if (parcelableArrayListExtra != null) {
                uris = parcelableArrayListExtra;
            }
        } else {
            Uri uri = Build.VERSION.SDK_INT >= 33 ? (Uri) intent.getParcelableExtra("android.intent.extra.STREAM", Uri.class) : (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
            if (uri != null) {
                uris = CollectionsKt.listOf(uri);
            }
        }
        File file = new File(getCacheDir(), "shared/" + System.currentTimeMillis());
        ArrayList files = new ArrayList();
        ArrayList skipped = new ArrayList();
        Iterator iterator = uris.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            int i2 = i + 1;
            // i counts the items and becomes each item's directory name, so the third URI is
            // copied into shared/<millis>/2.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Uri uri = (Uri) obj;
            try {
                // intent.getType() is the type of the whole share, and each file uses it only as a
                // fallback hint.
                files.add(copyContentToFile(uri, new File(file, String.valueOf(i)), intent.getType()));
            } catch (Exception e) {
                if (e instanceof FileTooLargeException) {
                    skipped.add(MapsKt.mapOf(new Pair("name", ((FileTooLargeException) e).fileName), new Pair("reason", "too_large")));
                } else {
                    String lastPathSegment = uri.getLastPathSegment();
                    // An unreadable item is named by the URI's last segment after its final slash,
                    // or A file when the URI has no segment.
                    String name = lastPathSegment != null ? StringsKt.substringAfterLast(lastPathSegment, '/', lastPathSegment) : "A file";
                    skipped.add(MapsKt.mapOf(new Pair("name", name), new Pair("reason", "unreadable")));
                }
            }
            i = i2;
        }
        CharSequence charSequenceExtra = intent.getCharSequenceExtra("android.intent.extra.TEXT");
        String content1 = charSequenceExtra != null ? charSequenceExtra.toString() : null;
        Pair content = new Pair("text", content1);
        String stringExtra = intent.getStringExtra("android.intent.extra.SUBJECT");
        Pair subject = new Pair("subject", stringExtra);
        String stringExtra2 = intent.getStringExtra("android.intent.extra.shortcut.ID");
        // A shortcut id chat_42 becomes chat_id 42, and an id without the prefix passes unchanged.
        String value = stringExtra2 != null ? StringsKt.removePrefix(stringExtra2, "chat_") : null;
        Pair chatId = new Pair("chat_id", value);
        return MapsKt.mapOf(
            content,
            subject,
            chatId, new Pair("files", files), new Pair("skipped", skipped)
        );
    }

    /**
     * Copies a file into public storage and returns the new entry's URI as a string. Kind images
     * goes to Pictures, videos goes to Movies, and anything else goes to Downloads, each under a
     * fixed subfolder. API 29 and above goes through MediaStore; older versions write to the
     * public directory and run a media scan.
     */
    public final String saveToGallery(File file, String str, String str2, String str3) {
        try {
            String str4;
            if (str3.equals("images")) {
                str4 = Environment.DIRECTORY_PICTURES;
            } else if (str3.equals("videos")) {
                str4 = Environment.DIRECTORY_MOVIES;
            } else {
                str4 = Environment.DIRECTORY_DOWNLOADS;
            }
            int i = 1;
            if (Build.VERSION.SDK_INT >= 29) {
                Uri uri2;
                if (str3.equals("images")) {
                    uri2 = MediaStore.Images.Media.getContentUri("external_primary");
                } else if (str3.equals("videos")) {
                    uri2 = MediaStore.Video.Media.getContentUri("external_primary");
                } else {
                    uri2 = MediaStore.Downloads.getContentUri("external_primary");
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("_display_name", str);
                contentValues.put("mime_type", str2);
                contentValues.put("relative_path", str4 + "/ExampleApp");
                // While the row is marked pending, other apps do not see it. Clearing is_pending
                // after the copy publishes the finished file.
                contentValues.put("is_pending", 1);
                Uri uri3 = getContentResolver().insert(uri2, contentValues);
                if (uri3 == null) {
                    Checks.error("MediaStore refused the file");
                    return null;
                }
                try {
                    OutputStream outputStreamOpenOutputStream = getContentResolver().openOutputStream(uri3);
                    if (outputStreamOpenOutputStream == null) {
                        throw new IllegalStateException("MediaStore gave no stream");
                    }
                    try {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        try {
                            ByteStreamsKt.copyTo(fileInputStream, outputStreamOpenOutputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(fileInputStream, th);
                            throw th;
                        }
                        fileInputStream.close();
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(outputStreamOpenOutputStream, th);
                        throw th;
                    }
                    outputStreamOpenOutputStream.close();
                    contentValues.clear();
                    contentValues.put("is_pending", 0);
                    getContentResolver().update(uri3, contentValues, null, null);
                } catch (Exception e) {
                    // If writing fails, the half-written MediaStore row is deleted before the
                    // exception is passed on.
                    getContentResolver().delete(uri3, null, null);
                    throw e;
                }
                String strVal = uri3.toString();
                strVal.getClass();
                return strVal;
            }
            File file2 = new File(Environment.getExternalStoragePublicDirectory(str4), "ExampleApp");
            if (!file2.isDirectory() && !file2.mkdirs()) {
                Failure.forFile(file2, "could not create ");
                return null;
            }
            // The extension starts at the last dot. A dot at index 0, as in .nomedia, stays part
            // of the base name, so that name's first free variant is .nomedia (1).
            int iP = str.lastIndexOf('.');
            String strSubstring = iP > 0 ? str.substring(0, iP) : str;
            String strSubstring2 = iP > 0 ? str.substring(iP) : "";
            File file3 = new File(file2, str);
            // Pick a free name: "name (1).ext", "name (2).ext", ...
            while (file3.exists()) {
                file3 = new File(file2, strSubstring + " (" + i + ")" + strSubstring2);
                i++;
            }
            // Overwrite is false, but the loop above has already picked a name that does not
            // exist.
            FilesKt.copyTo(file, file3, false, ConstantsKt.DEFAULT_BUFFER_SIZE);
            // The scan lets the media index pick up the new file. The returned value is a file URI
            // string, not a content URI.
            MediaScannerConnection.scanFile(this, new String[]{file3.getPath()}, new String[]{str2}, null);
            String strVal2 = Uri.fromFile(file3).toString();
            strVal2.getClass();
            return strVal2;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Acquires or releases the proximity wake lock used during calls. Enabling does nothing when a
     * lock is already held or the device lacks that level. An acquired lock has a 14,400,000 ms
     * (four-hour) timeout, so it ends even if it is never released. Disabling always forgets the
     * lock, whether it is held or not.
     */
    public final void setCallWakeLock(boolean z) {
        Object systemService = getSystemService("power");
        systemService.getClass();
        PowerManager powerManager = (PowerManager) systemService;
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (!z) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            this.wakeLock = null;
            return;
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        // 32 = PROXIMITY_SCREEN_OFF_WAKE_LOCK
        if (!powerManager.isWakeLockLevelSupported(32)) {
            return;
        }
        PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(32, "exampleapp:call");
        newWakeLock.acquire(14400000L);
        this.wakeLock = newWakeLock;
    }

    /**
     * On API 27 and above the activity's own setters are used, and older versions set the same
     * behaviour through window flags. In both cases, showing over the keyguard and turning the
     * screen on are switched together.
     */
    public final void setShowOverLockScreen(boolean z) {
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(z);
            setTurnScreenOn(z);
            return;
        }
        // 2621440 = FLAG_SHOW_WHEN_LOCKED | FLAG_TURN_SCREEN_ON
        Window window = getWindow();
        if (z) {
            window.addFlags(2621440);
        } else {
            window.clearFlags(2621440);
        }
    }

    /**
     * Builds the video map for Dart, or returns null when the video is refused or anything throws.
     * SEND intents carry the URI in the STREAM extra, others in their data. A file URI must point
     * outside this app's storage and have a video type. A content URI must come from another app's
     * provider, or match the URI from expectVideo, and must have a video type. Any other scheme is
     * refused.
     */
    public final Map buildVideoPayload(Intent intent) {
        try {
            Uri uri = Intrinsics.areEqual(intent.getAction(), "android.intent.action.SEND") ? Build.VERSION.SDK_INT >= 33 ? (Uri) intent.getParcelableExtra("android.intent.extra.STREAM", Uri.class) : (Uri) intent.getParcelableExtra("android.intent.extra.STREAM") : intent.getData();
            if (uri == null) {
                return null;
            }
            if (Intrinsics.areEqual(uri.getScheme(), "file")) {
                String path2 = uri.getPath();
                if (path2 == null) {
                    path2 = "";
                }
                // Canonical paths resolve .. and symbolic links before the prefix test, so a path
                // is compared by where it really points.
                File canonicalFile = new File(path2).getCanonicalFile();
                // The data directory and the parent of the external files directory stand for
                // internal and external app storage.
                File physicalRoot = new File(getApplicationInfo().dataDir);
                File externalFilesDir = getExternalFilesDir(null);
                File[] roots = {physicalRoot,
                    externalFilesDir != null ? externalFilesDir.getParentFile() : null,
                };
                List rootKeys = ArraysKt.filterNotNull(roots);
                ArrayList prefixes = new ArrayList(CollectionsKt.collectionSizeOrDefault(rootKeys, 10));
                for (int i = 0; i < rootKeys.size(); i++) {
                    prefixes.add(((File) rootKeys.get(i)).getCanonicalPath());
                }
                // Files inside this app's own storage are refused.
                for (int i3 = 0; i3 < prefixes.size(); i3++) {
                    String str = (String) prefixes.get(i3);
                    String path = canonicalFile.getPath();
                    path.getClass();
                    str.getClass();
                    if (StringsKt.startsWith(path, str, false)) {
                        return null;
                    }
                }
                String type = intent.getType();
                // Without an intent type, the type is guessed from the lower-cased extension:
                // MOVIE.MP4 gives mp4 and then video/mp4.
                if (type == null) {
                    String name = canonicalFile.getName();
                    name.getClass();
                    MimeTypeMap singleton = MimeTypeMap.getSingleton();
                    String lowerCase = StringsKt.substringAfterLast(name, '.', "").toLowerCase(Locale.ROOT);
                    lowerCase.getClass();
                    type = singleton.getMimeTypeFromExtension(lowerCase);
                }
                if (!(type != null && StringsKt.startsWith(type, "video/", false))) {
                    return null;
                }
                Long sizeValue = Long.valueOf(canonicalFile.length());
                return MapsKt.mapOf(new Pair("uri", uri.toString()), new Pair("name", canonicalFile.getName()),
                        new Pair("size", sizeValue), new Pair("mime", type));
            }
            if (Intrinsics.areEqual(uri.getScheme(), "content") && !isForeignProvider(uri)) {
                // A URI from this app's own provider passes only if it equals the one given to
                // expectVideo and arrives within 60000 ms of that call. Arriving 59 s later
                // passes; 61 s later fails.
                boolean z1 = Intrinsics.areEqual(uri.toString(), this.pendingVideoUri) && SystemClock.elapsedRealtime() - this.pendingVideoTimeMillis < 60000;
                // The stored URI is accepted at most once.
                this.pendingVideoUri = null;
                if (!z1) {
                    return null;
                }
            }
            if (Intrinsics.areEqual(uri.getScheme(), "content")) {
                // The provider's type wins over the intent's type, and a type that is not video
                // refuses the URI.
                String type = getContentResolver().getType(uri);
                if (type == null) {
                    type = intent.getType();
                }
                if (!(type != null && StringsKt.startsWith(type, "video/", false))) {
                    return null;
                }
            }
            // Only content URIs reach the query below, since file URIs have already returned.
            if (!Intrinsics.areEqual(uri.getScheme(), "content")) {
                return null;
            }
            String s = null;
            Long lValueOf = null;
            // Name and size stay null when the provider returns no row or null columns.
            Cursor query = getContentResolver().query(uri, new String[]{"_display_name", "_size"}, null, null, null);
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        s = query.isNull(0) ? null : query.getString(0);
                        lValueOf = query.isNull(1) ? null : Long.valueOf(query.getLong(1));
                    }
                } catch (Throwable th) {
                    CloseableKt.closeFinally(query, th);
                    throw th;
                }
                query.close();
            }
            String type = getContentResolver().getType(uri);
            if (type == null) {
                type = intent.getType();
            }
            return MapsKt.mapOf(new Pair("uri", uri.toString()), new Pair("name", s), new Pair("size", lValueOf),
                    new Pair("mime", type));
        } catch (Exception e) {
            return null;
        }
    }

    /*
     * True when the Uri's provider belongs to another app; authorities containing '@' are refused.
     */
    public final boolean isForeignProvider(Uri uri) {
        String authority = uri.getAuthority();
        if (authority == null || StringsKt.contains(authority, '@', false)) {
            return false;
        }
        // A provider that does not resolve, or that belongs to this package, counts as the app's
        // own. A provider from another package also counts as own when it runs under this app's
        // uid.
        ProviderInfo providerInfoResolveContentProvider = getPackageManager().resolveContentProvider(authority, 0);
        if (providerInfoResolveContentProvider == null || Intrinsics.areEqual(providerInfoResolveContentProvider.packageName, getPackageName())) {
            return false;
        }
        ApplicationInfo applicationInfo = providerInfoResolveContentProvider.applicationInfo;
        return applicationInfo == null || applicationInfo.uid != android.os.Process.myUid();
    }

    /**
     * Returning from PiP to full screen resumes the activity, so a pending dismissal is cancelled
     * here before onStop can report it.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.pipDismissPending = false;
    }

    /*
     * True for a VIEW or SEND intent aimed at the PlayVideo component.
     */
    public static boolean isPlayVideoIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Only an explicit component is checked, so an intent without a component is never a
        // video.
        ComponentName component = intent.getComponent();
        if (component != null) {
            String className = component.getClassName();
            if (className == null || !className.endsWith(".PlayVideo")) {
                return false;
            }
            return Intrinsics.areEqual(intent.getAction(), "android.intent.action.VIEW") || Intrinsics.areEqual(intent.getAction(), "android.intent.action.SEND");
        }
        return false;
    }

    /*
     * Shows the activity over the lock screen when it was opened from the call notification
     * (id 0) while that notification is still active.
     */
    public final void handleCallNotification(Intent intent) {
        // Two paths qualify. One is the answer action on a foreground notification. The other is a
        // tap on notification 0 whose payload starts with call: and which was not replayed from
        // recents.
        boolean z = Intrinsics.areEqual(intent != null ? intent.getAction() : null, "SELECT_FOREGROUND_NOTIFICATION");
        boolean cameFromAnswer = z && Intrinsics.areEqual(intent.getStringExtra("actionId"), "answer");
        String payload;
        boolean cameFromCallTap = Intrinsics.areEqual(intent != null ? intent.getAction() : null, "SELECT_NOTIFICATION")
                && (intent.getFlags() & 1048576) == 0 && intent.getIntExtra("notificationId", -1) == 0
                && (payload = intent.getStringExtra("payload")) != null && StringsKt.startsWith(payload, "call:", false);
        if (cameFromAnswer || cameFromCallTap) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            StatusBarNotification[] active = notificationManager.getActiveNotifications();
            active.getClass();
            int length = active.length;
            // The flags are applied only while a notification with id 0 is still showing. A late
            // tap after that notification is gone leaves the lock-screen behaviour unchanged.
            for (int i = 0; i < length; i++) {
                if (active[i].getId() == 0) {
                    setShowOverLockScreen(true);
                    return;
                }
            }
        }
    }

    /**
     * SEND or SEND_MULTIPLE counts as a share unless it targets PlayVideo; a null intent is not a
     * share.
     */
    public static boolean isShareIntent(Intent intent) {
        String action;
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.SEND")) {
            action = "android.intent.action.SEND";
        } else if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.SEND_MULTIPLE")) {
            action = "android.intent.action.SEND_MULTIPLE";
        } else {
            action = null;
        }
        if (action != null && !isPlayVideoIntent(intent)) {
            return true;
        }
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != SMS_CONSENT_REQUEST) {
            return;
        }
        if (resultCode != -1) {
            DartChannel sink = this.smsEventSink;
            if (sink != null) {
                sink.invoke("declined", null, null);
            }
            return;
        }
        String stringExtra = intent != null ? intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE") : null;
        if (stringExtra != null) {
            // Take the first standalone 4-8 digit number as the code.
            Pattern patternCompile = Pattern.compile("\\b(\\d{4,8})\\b");
            patternCompile.getClass();
            Matcher matcher = patternCompile.matcher(stringExtra);
            matcher.getClass();
            MatcherMatch nVarFindNext = matcher.find(0) ? new MatcherMatch(matcher, stringExtra) : null;
            String str2;
            if (nVarFindNext != null) {
                // groupValues is built on first use, and group 1 holds the digit run.
                if (nVarFindNext.groupValues == null) {
                    nVarFindNext.groupValues = new MatchGroups(nVarFindNext);
                }
                List<String> groups = nVarFindNext.groupValues;
                str2 = groups.get(1);
            } else {
                str2 = null;
            }
            if (str2 != null) {
                DartChannel sink = this.smsEventSink;
                if (sink != null) {
                    sink.invoke("code", str2, null);
                }
            }
        }
    }

    /**
     * Throws the given Throwable unchanged, checked or not, through an unchecked generic cast. The
     * RuntimeException return type lets a caller's catch block end in a throw statement.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

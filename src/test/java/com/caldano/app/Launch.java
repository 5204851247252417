/*
 * Runs MainActivity under Robolectric as a scripted session driven by system properties.
 * intentFromProperties builds one intent, which either launches the activity cold or, with
 * new=true, is delivered later to an activity started with a plain MAIN intent. Dart's calls are
 * then replayed in order and each answer is printed. DartSide prints every event the activity
 * sends. An sms property adds a consent round: broadcast, consent screen, answer. Finally the test
 * waits for background work and tears the activity down.
 */
package com.caldano.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs MainActivity from one intent built of -D properties (see README), plays Dart's
 * calls and an SMS, and prints each answer and each event sent to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /** What the Dart app asks at its start; the calls made when -Dcalls is absent. */
    private static final String DART_START_CALLS =
            "caldano/links getInitialLink;caldano/links getInitialVideo;caldano/links getInitialShare";

    @Test
    public void run() throws JSONException {
        Application application = RuntimeEnvironment.getApplication();
        // The provider must be registered before the activity starts, so that content URIs built
        // by uriOf resolve.
        OtherApps.FilesProvider.register(application);
        Intent intent = intentFromProperties();
        // When new is true, the built intent arrives through newIntent after setup, as for an
        // activity that is already running. Otherwise it is the launch intent.
        boolean delivered = Boolean.parseBoolean(System.getProperty("new"));
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, delivered ? new Intent(Intent.ACTION_MAIN) : intent).setup();
        MainActivity activity = controller.get();
        // DartSide is attached after setup, so only events sent from here on are recorded. A
        // cold-start intent is read back through the getInitial calls instead.
        DartSide dart = new DartSide(activity, true);
        if (delivered) {
            controller.newIntent(intent);
        }
        // Calls are separated by ';' and each is "channel method [json]". The split limit of 3
        // keeps spaces inside the JSON, so `x y {"a": 1}` yields the JSON text `{"a": 1}` as its
        // third part. Entries with fewer than two words, such as an empty one, are skipped.
        for (String line : System.getProperty("calls", DART_START_CALLS).split(";")) {
            String[] parts = line.trim().split(" ", 3);
            if (parts.length >= 2) {
                Object arguments = parts.length == 3 ? fromJson(new JSONTokener(parts[2]).nextValue()) : null;
                System.out.println("answer " + parts[0] + " " + parts[1] + " " + dart.call(parts[0], parts[1], arguments));
            }
        }
        String sms = System.getProperty("sms");
        if (sms != null) {
            // Sends the broadcast with the permission granted, which starts the consent screen. It
            // then answers that screen with RESULT_OK and the sms text as the message.
            OtherApps.sendSmsRetrieved(application, true);
            OtherApps.answerConsent(activity, Activity.RESULT_OK, sms);
        }
        dart.settle();
        // Running the full teardown exercises the release of locks and receivers in onDestroy.
        controller.pause().stop().destroy();
    }

    private static Intent intentFromProperties() {
        String action = System.getProperty("action", "MAIN");
        // A bare action gets the standard prefix, so "SEND" becomes "android.intent.action.SEND".
        // A name that contains a dot is used as given.
        Intent intent = new Intent(action.contains(".") ? action : "android.intent.action." + action);
        String data = System.getProperty("data");
        String type = System.getProperty("type");
        if (data != null) {
            // setData alone clears the type and setType alone clears the data, so both are set in
            // one call when data is present.
            intent.setDataAndType(Uri.parse(data), type);
        } else {
            intent.setType(type);
        }
        if (System.getProperty("text") != null) {
            intent.putExtra(Intent.EXTRA_TEXT, System.getProperty("text"));
        }
        String stream = System.getProperty("stream");
        if (stream != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            // stream is a comma-separated list of file paths, each turned into a content URI of
            // the files provider. Only SEND_MULTIPLE carries the whole list; any other action
            // carries just the first URI.
            for (String path : stream.split(",")) {
                uris.add(OtherApps.FilesProvider.uriOf(new File(path.trim())));
            }
            if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
        }
        if (Boolean.parseBoolean(System.getProperty("video"))) {
            // Addresses the PlayVideo component explicitly.
            intent.setComponent(new ComponentName("com.caldano.app", "com.caldano.app.PlayVideo"));
        }
        return intent;
    }

    /**
     * Converts parsed JSON into plain Java values recursively: JSONObject becomes a HashMap,
     * JSONArray an ArrayList, and JSONObject.NULL becomes null. Other values pass through
     * unchanged, so `{"a":[1,null]}` becomes a map from "a" to the list [1, null].
     */
    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}

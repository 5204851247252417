/*
 * Stands in for Dart in tests. On construction it replaces the Dart handler of every channel on
 * the activity, so each call the activity makes to Dart is recorded in events instead. call pushes
 * a method call in the other direction and returns its answer. sent filters recorded events by
 * method, but first runs settle. settle waits for threads started since construction, which is
 * where background work such as IntentTask runs, and then drains the main looper.
 */
package com.caldano.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.DartChannel;
import unnamed.MethodCall;
import unnamed.ResultSender;

/** The Dart side of every channel, for the tests and the start: it calls in and keeps each event. */
final class DartSide {
    final MainActivity activity;
    final boolean print;
    final List<MethodCall> events = new ArrayList<>();
    /**
     * Snapshot of the threads alive at construction; settle joins only threads that are not in it.
     */
    private final Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();

    DartSide(MainActivity activity, boolean print) {
        this.activity = activity;
        this.print = print;
        for (DartChannel channel : activity.channels.values()) {
            // The handler never answers its result, so the activity always sees Dart's reply as
            // missing.
            channel.dartHandler = (call, result) -> {
                events.add(call);
                if (print) {
                    System.out.println("event " + channel.name + " " + call.method + " " + call.arguments);
                }
            };
        }
    }

    /** Calls method on the channel; answers its value, "notImplemented", or "error CODE: MESSAGE". */
    Object call(String channel, String method, Object arguments) {
        // A one-element array lets the anonymous callbacks write the answer. It is read as soon as
        // send returns, so only a reply given synchronously is seen; otherwise the call returns
        // "no answer".
        Object[] answer = {"no answer"};
        activity.channels.get(channel).send(new MethodCall(method, arguments), new ResultSender() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error " + code + ": " + message;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        return answer[0];
    }

    /** The arguments of each event sent as method, in order. */
    List<Object> sent(String method) {
        // Settling first makes sure that events sent from background threads or posted runnables
        // are already recorded before filtering.
        settle();
        List<Object> arguments = new ArrayList<>();
        for (MethodCall event : events) {
            if (event.method.equals(method)) {
                arguments.add(event.arguments);
            }
        }
        return arguments;
    }

    /** Waits for the threads started since this side attached, then runs what they posted. */
    void settle() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!threadsBefore.contains(thread)) {
                try {
                    // Each new thread gets at most ten seconds. A thread still running after that
                    // is left alone, and no error is raised.
                    thread.join(10000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // Runs what was posted to the main looper, such as the runOnUiThread step that sends a
        // share event.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * call sends a MethodCall through the engine's DartExecutor and waits on the test thread. It pumps
 * Robolectric's main looper itself, so that posted work such as toasts runs. The other tests reuse
 * it. run builds one activity and feeds it every line of the calls file in order, so state such as
 * a fetched OAID carries from one line to the next.
 */
package com.ralnorix.hawa_note;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The start, playing the Dart side: launches MainActivity under Robolectric, sends each call of the
 * file -Dcalls (a line: phone|mob|ali METHOD key=value ...; digits go as Integer) and prints the
 * reply and what the device showed. -Dsim.operator gives the device a SIM (MCC+MNC). Run by name only.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    /**
     * These are compared by reference in call, so a handler that replies with equal text from
     * another String object still counts as a reply.
     */
    static final String NO_REPLY = "no reply";
    static final String NOT_IMPLEMENTED = "not implemented";

    // Runs the main looper until the reply: at least a moment, on while a thread the call started is busy, 10 s at most.
    static Object call(FlutterActivity activity, String channel, String method, Map<String, Object> arguments, long moment) throws InterruptedException {
        // These are the threads alive before the send, so that later only threads the call started
        // count as work.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Object[] reply = {NO_REPLY};
        activity.getFlutterEngine().getDartExecutor().send("com.ralnorix.hawaNote/" + channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void notImplemented() {
                reply[0] = NOT_IMPLEMENTED;
            }
        });
        long start = System.currentTimeMillis();
        while (true) {
            // Runs whatever is posted to the main looper, including ToastUtils toasts.
            shadowOf(Looper.getMainLooper()).idle();
            long waited = System.currentTimeMillis() - start;
            // A new thread counts as working only while it is RUNNABLE or BLOCKED. Waiting or
            // sleeping threads, such as idle pool workers, can't hold the loop open.
            boolean working = Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> !before.contains(t) && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED));
            // For example, with moment 2000, no reply and no busy thread, it returns NO_REPLY
            // after about 2 s. A reply returns at once, and a thread that stays busy is cut off
            // after 10 s.
            if (reply[0] != NO_REPLY || waited > 10_000 || waited >= moment && !working) {
                return reply[0];
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void run() throws Exception {
        FlutterActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = activity.getApplication();
        if (System.getProperty("sim.operator") != null) {
            shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(System.getProperty("sim.operator"));
        }
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            String[] words = line.trim().split("\\s+");
            // A blank line splits into one empty word and is skipped, as is any line whose first
            // word starts with #.
            if (words.length < 2 || words[0].startsWith("#")) {
                continue;
            }
            Map<String, Object> arguments = new HashMap<>();
            for (int i = 2; i < words.length; i++) {
                String[] pair = words[i].split("=", 2);
                // The split limit of 2 keeps later = signs in the value: a=b=c gives key a and
                // value b=c. Only all-digit values become Integer: time=120 gives 120, while -5
                // stays a String.
                arguments.put(pair[0], pair[1].matches("\\d+") ? Integer.valueOf(pair[1]) : pair[1]);
            }
            // The count is taken before the call, so only a toast this call showed gets printed.
            int toasts = ShadowToast.shownToastCount();
            Object reply = call(activity, words[0], words[1], arguments, 2000);
            System.out.println(words[0] + " " + words[1] + " -> " + reply);
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            // getNextStartedActivity pops the intent, so each start is printed once.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                System.out.println("  started: " + intent.getAction() + " data=" + intent.getData() + " type=" + intent.getType());
            }
            if (shadowOf(vibrator).isVibrating()) {
                System.out.println("  vibrated: " + shadowOf(vibrator).getMilliseconds() + " ms");
                // Cancelling stops the next line's check from reporting this vibration again.
                vibrator.cancel();
            }
        }
    }
}

/*
 * For each script line, run hands the words to command, which acts on the screen; it then advances
 * the app for 300 ms and reports the screen with show. The stack of controllers is the state they
 * all share. Its top is the activity in front, and command, find and show reach the screen through
 * top() and roots(). Every loop stops once the stack is empty. Between steps, run(long) idles the
 * main looper in 50 ms slices and calls host each time. host turns start requests into new
 * controllers and pops a finishing top, handing its result down. A showing alert dialog is
 * searched before the activity and drawn over it.
 */
package com.evtavo.cybersignage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part for a trial run of the app under Robolectric (README: "Run the app"): points the app at
 * -Dserver, starts Watch, builds each activity that the app starts, hands results back, prints every other
 * intent, runs the main looper in real time and plays the commands of -Dscript, printing the texts on screen
 * and saving target/screens/NN.png after each. -Dstorage=DIR is copied onto the external storage root first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the live activities, the one in front on top; once it is empty the script
     * ends.
     */
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Request code of each activity host built; Watch and an activity started after reboot have no
     * entry, so they hand back no result.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * How many of the application's recorded broadcasts are already printed; that list only grows,
     * so printing goes on from this index.
     */
    private int broadcasts = 0;
    /**
     * Numbers the screens from 01; it grows even when no picture is saved.
     */
    private int screens = 0;

    @Test
    public void run() throws IOException {
        String server = System.getProperty("server", "");
        if (!server.isEmpty()) {
            // commit writes all three keys at once, before Watch is built.
            app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("srvurl", server)
                    .putString("srvurlc", server).putString("srvurls", server).commit();
            CyberInfo.getInstance().setIniurl(server);
        }
        String script = System.getProperty("script", "");
        // Without a script the app just runs for 60 seconds and one screen is reported.
        List<String> lines = script.isEmpty() ? Collections.singletonList("wait 60")
                : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        String storage = System.getProperty("storage", "");
        if (!storage.isEmpty()) {
            // Copied before Watch exists, so the files are in place when the app starts.
            DirCopy.copyDirectry(new File(storage), Environment.getExternalStorageDirectory());
        }
        stack.push(Robolectric.buildActivity(Watch.class).setup());
        for (String line : lines) {
            if (stack.isEmpty()) {
                // show has already printed that the app ended, so the rest of the script is
                // skipped.
                return;
            }
            // The # test is on the untrimmed line, so a # after leading spaces is run as a
            // command.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                // At most three words, so typed text keeps its spaces: "type name A B" gives
                // ["type", "name", "A B"].
                command(line.trim().split("\\s+", 3));
            } catch (RuntimeException e) {
                // A failing command, such as an unknown view or a missing argument, is printed and
                // the script goes on.
                System.out.println("! " + e);
            }
            // 300 ms lets work posted by the command run before the screen is reported.
            run(300);
            show();
        }
    }

    /**
     * A missing w[1] throws ArrayIndexOutOfBoundsException, which run prints like any other
     * failure.
     */
    private void command(String[] w) {
        switch (w[0]) {
            case "wait":
                // Seconds, with fractions: "wait 1.5" runs 1500 ms.
                run((long) (Double.parseDouble(w[1]) * 1000));
                break;
            case "type":
                ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "click":
                find(w[1]).performClick();
                break;
            case "longclick":
                find(w[1]).performLongClick();
                break;
            case "item":
                // The showing alert dialog's list if it has one, else the first ListView found on
                // screen.
                ListView list = dialog() instanceof AlertDialog && ((AlertDialog) dialog()).getListView() != null
                        ? ((AlertDialog) dialog()).getListView() : (ListView) find("ListView#0");
                shadowOf(list).performItemClick(Integer.parseInt(w[1]));
                break;
            case "dialog":
                ((AlertDialog) dialog()).getButton(w[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
                        : w[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
                break;
            case "key":
                // Any key name other than back sends menu.
                int code = w[1].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU;
                for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
                    // The dialog is looked up for each event, so if the down event closes it, the
                    // up event goes to the activity.
                    if (dialog() != null) {
                        dialog().dispatchKeyEvent(new KeyEvent(action, code));
                    } else {
                        top().dispatchKeyEvent(new KeyEvent(action, code));
                    }
                }
                break;
            case "reboot":
                // Kept because the start request after the boot broadcast is read through this
                // activity's shadow once the stack is empty.
                Activity last = top();
                for (boolean top = true; !stack.isEmpty(); top = false) {
                    ActivityController<? extends Activity> c = stack.pop();
                    (top ? c.pause().stop() : c).destroy();
                }
                app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                // Idling lets the receivers of the boot broadcast run before a start request is
                // looked for.
                shadowOf(Looper.getMainLooper()).idle();
                printBroadcasts();
                IntentForResult r = shadowOf(last).getNextStartedActivityForResult();
                // Only an activity of the app's own package is built; otherwise the stack stays
                // empty and the run ends.
                if (r != null && activityOf(r.intent) != null) {
                    System.out.println("start " + activityOf(r.intent).getSimpleName());
                    stack.push(Robolectric.buildActivity(activityOf(r.intent), r.intent).setup());
                }
                break;
            default:
                throw new IllegalArgumentException("unknown command " + w[0]);
        }
    }

    private Activity top() {
        // peek gives null on an empty stack, so this needs at least one controller.
        return stack.peek().get();
    }

    private Dialog dialog() {
        // Only the latest alert dialog counts, and only while it shows.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (dialog() != null) {
            // The dialog goes first, so its views are reached before those of the activity under
            // it.
            roots.add(dialog().getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** A view by id name, by its text or hint, or as Class#n (the n-th from 0 of that class on screen). */
    private View find(String name) {
        List<View> all = new ArrayList<>();
        for (View root : roots()) {
            collect(root, all);
        }
        // getIdentifier gives 0 for a name that is no id, which turns the id test off below.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        String[] cls = name.split("#");
        int n = 0;
        // Each view is tried against all three rules in traversal order, so the first view
        // matching any rule wins.
        for (View v : all) {
            if (id != 0 && v.getId() == id) {
                return v;
            }
            // n++ runs only after the class matches, so n counts views of that class: "Button#1"
            // is the second Button.
            if (cls.length == 2 && v.getClass().getSimpleName().equals(cls[0]) && n++ == Integer.parseInt(cls[1])) {
                return v;
            }
            // Text and hint must match whole, case included.
            if (v instanceof TextView && (name.equals(((TextView) v).getText().toString())
                    || name.equals(String.valueOf(((TextView) v).getHint())))) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    /**
     * Depth first, parent before children; a view that is not shown is skipped with everything
     * inside it.
     */
    private static void collect(View v, List<View> all) {
        if (!v.isShown()) {
            return;
        }
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), all);
            }
        }
    }

    /** Runs the main looper in real time, acting as the device between the steps. */
    private void run(long millis) {
        // The looper's clock advances 50 ms per round of about 50 ms sleep, so app timers follow
        // real time: "wait 2" gives about 40 rounds, fewer if the stack empties.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            host();
        }
    }

    private void host() {
        IntentForResult r;
        // top() is read again each round, so after a push the next request comes from the new top.
        while ((r = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Class<? extends Activity> cls = activityOf(r.intent);
            if (cls == null) {
                // An intent with no component or for another package is only printed, with its
                // data.
                System.out.println("intent: " + r.intent + " " + r.intent.getDataString());
                continue;
            }
            System.out.println("start " + cls.getSimpleName());
            ActivityController<? extends Activity> below = stack.peek();
            // Pause before the new activity is set up and stop after it, the order Android uses
            // when one activity covers another.
            below.pause();
            ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, r.intent).setup();
            below.stop();
            requestCodes.put(started.get(), r.requestCode);
            stack.push(started);
        }
        printBroadcasts();
        // Only one finishing activity is popped per call; one found finishing below is handled on
        // a later round.
        if (top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            Activity a = done.get();
            System.out.println("finish " + a.getClass().getSimpleName());
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.peek();
                // The activity below restarts, receives the result and only then resumes, as on
                // Android onActivityResult comes before onResume.
                below.restart();
                // A code below 0 hands nothing back.
                if (requestCodes.getOrDefault(a, -1) >= 0) {
                    shadowOf(below.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                below.resume();
            }
        }
    }

    /** Prints the broadcasts sent and the services started since the last call. */
    private void printBroadcasts() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (; broadcasts < sent.size(); broadcasts++) {
            System.out.println("broadcast: " + sent.get(broadcasts));
        }
        Intent service;
        // Started services are taken off the queue, so each is printed once.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("service: " + service);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityOf(Intent it) {
        // An intent with no component or for another package gives null, as does a class name that
        // can't be loaded.
        if (it.getComponent() == null || !it.getComponent().getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Prints the texts on screen and saves it as target/screens/NN.png. */
    private void show() throws IOException {
        if (stack.isEmpty()) {
            System.out.println("the app has ended");
            return;
        }
        // Counted before the picture check, so a screen without a picture still takes a number.
        screens++;
        System.out.println(String.format("-- screen %02d: %s", screens, top().getClass().getSimpleName()));
        List<View> all = new ArrayList<>();
        for (View root : roots()) {
            collect(root, all);
        }
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println("  " + ((TextView) v).getText());
            }
        }
        View screen = top().getWindow().getDecorView();
        // Width 0 means the decor view was never laid out, and no bitmap of that size can be made.
        if (screen.getWidth() == 0) {
            return;
        }
        Bitmap bm = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        screen.draw(canvas);
        if (dialog() != null) {
            View d = dialog().getWindow().getDecorView();
            // Centres the dialog on the activity: a 400x300 dialog over 480x800 is moved by (40,
            // 250).
            canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream(String.format("target/screens/%02d.png", screens))) {
            // PNG is lossless, so the quality 100 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

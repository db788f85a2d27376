package com.evtavo.cybersignage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Test helpers: the texts on screen, the main looper run in real time, a picture file. */
class Screen {

    /**
     * Depth first: every TextView, subclasses included, adds its text and a newline.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Runs the main looper in steps of real time until the condition holds; false on timeout. */
    static boolean runUntil(BooleanSupplier done, long millis) {
        // The condition is checked before the first step, so if it already holds the looper never
        // runs.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Real sleep lets background threads move on. The looper then gets the same 50 ms
                // of its own clock, so delayed messages come due.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return true;
    }

    static File png(File f, int w, int h) throws IOException {
        f.getParentFile().mkdirs();
        // A black picture; tests tell pictures apart only by size.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }
}

/*
 * Launches the app through AppTest's launch and then, for 8 seconds, runs the main looper in 100
 * ms steps, building each activity the app starts, so that the last one built is the screen the
 * app reaches by itself. It ends by printing that screen's name followed by each visible non-empty
 * text in its view tree.
 */
package com.zenvevik.www.zenvevik;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend stand-in, launches the app as Android does, follows the
 * screens it opens by itself and prints the one it reaches with its texts. Not part of the test run:
 * {@code mvn test -Dtest=AppRun}.
 */
public class AppRun extends AppTest {

    @Test
    public void run() throws Exception {
        Activity screen = launch();
        System.out.println("backend stand-in on 127.0.0.1:" + backend.port());
        System.out.println("started " + screen.getClass().getSimpleName());
        // Eight seconds of wall time; between looper steps the short sleep lets the network
        // threads deliver the backend's answers.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component are skipped, since no class can be built from them.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(cls, next).setup().get();
                System.out.println("opened " + cls.getSimpleName());
            }
            Thread.sleep(20);
        }
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen reached: " + screen.getClass().getSimpleName() + texts);
    }

    private static void collect(View v, StringBuilder texts) {
        // A view that is not VISIBLE, whether INVISIBLE or GONE, hides its whole subtree, so its
        // texts are skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Texts are added in tree order, each on its own indented line.
            texts.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}

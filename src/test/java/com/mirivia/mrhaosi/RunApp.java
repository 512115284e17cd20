package com.mirivia.mrhaosi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivia.mrhaosi.activity.GuideActivity;
import com.mirivia.mrhaosi.activity.MainActivity;
import com.mirivia.mrhaosi.activity.WelcomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's run command: starts the stand-in server and the app the way Android does (MyApplication, then the
 * launcher activity WelcomeActivity), follows the activities it starts to MainActivity and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        TestSupport.startServer();
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        while (!(screen instanceof MainActivity)) {
            print(screen);
            if (screen instanceof GuideActivity) {
                // what the user does on the guide: swipe to the last page and tap its button
                ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3);
                shadowOf(Looper.getMainLooper()).idle();
                screen.findViewById(R.id.go).performClick();
            }
            Intent next = nextStarted(screen);
            screen = Robolectric.buildActivity((Class<? extends Activity>) classOf(next), next).setup().get();
        }
        final Activity main = screen;
        TestSupport.idleUntil(() -> main.findViewById(R.id.errorImage).isClickable());
        print(main);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName());
        for (String s : texts(a.getWindow().getDecorView())) {
            System.out.println(s);
        }
    }

    /** Runs the main looper, its clock going on, until the activity starts another; answers that Intent. */
    public static Intent nextStarted(Activity a) {
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /** The texts the visible TextViews under root show (folded-up ones, of height 0, left out), in screen order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE || root.isLaidOut() && root.getHeight() == 0) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString().trim());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}

/*
 * Drives the app headlessly under Robolectric. Each pass of the loop does one of two things: it
 * builds the activity named by the pending start intent, or it advances the paused main looper by
 * one second. It then prints the current screen's visible text and any dialog that has newly
 * appeared. The intent, the activity and the last printed screen and dialog carry over between
 * passes, so the output shows only changes. texts() flattens a view tree into the bracketed
 * strings printed.
 */
package com.garberix.tkmxw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start, not a test: Robolectric is the app's host here. It launches the launcher activity,
 * runs the main looper for some seconds, starts each activity the app asks for, and prints each
 * screen and dialog it reaches. Run it with {@code mvn test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        Dialog shownDialog = null;
        String shown = "";
        // There are 21 passes, for seconds 0 to 20. A pass idles at most one second, and only when
        // no start is pending, so a run covers at most about 21 seconds of looper time.
        for (int second = 0; second <= 20; second++) {
            if (intent != null) {
                // setup() takes the new activity through create, start, resume and visible. The
                // previous activity is neither paused nor destroyed here, and it simply stops
                // being the one inspected.
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            }
            // Example: "MainActivity: [看广告] ". The " (finishing)" marker makes a finish call count
            // as a change, so it is printed once.
            String screen = activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + ": " + texts(activity.getWindow().getDecorView());
            if (!screen.equals(shown)) {
                System.out.println("[screen] " + screen);
                shown = screen;
            }
            // Only the most recent dialog is checked, and it is compared by identity, so each
            // dialog is printed once while it shows. A dialog that is shown and replaced within
            // one idle second is missed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                System.out.println("[dialog] " + texts(dialog.getWindow().getDecorView()));
                shownDialog = dialog;
            }
            // getNextStartedActivity removes the intent from the queue. It is checked both before
            // and after idling, so a start made during resume is handled without waiting a second.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /**
     * Walks the tree depth-first. Any view that isn't VISIBLE contributes nothing, together with
     * its whole subtree. A TextView, which includes a Button, gives its trimmed text in brackets
     * and is not searched further. For example, a frame holding a visible button labelled 看广告
     * yields "[看广告] ".
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText().toString().trim() + "] ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}

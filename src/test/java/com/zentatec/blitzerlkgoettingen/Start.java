/*
 * Runs the app as a user would, starting from the manifest's launcher intent and following each
 * activity that the current one starts, until one starts nothing. For each screen it waits for a
 * next activity, a toast or list rows. It then prints the screen's title and every row's texts.
 */
package com.zentatec.blitzerlkgoettingen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The start (mvn -B test -Dtest=Start): runs the app from the manifest's launcher, printing each screen and the list's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class Start extends Host {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            // The started intent is passed along, so its extras reach the next screen.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            // Any of the three ends the wait; if none comes, waitFor fails the run.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null
                    || (list != null && list.getChildCount() > 0));
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
            for (int i = 0; list != null && i < list.getChildCount(); i++)
                System.out.println("  " + texts(list.getChildAt(i)));
            // null when nothing was started, which ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Works depth-first: a TextView yields its text and a separator, a ViewGroup the texts of its
     * children in order, and any other view nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + " | ";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }
}

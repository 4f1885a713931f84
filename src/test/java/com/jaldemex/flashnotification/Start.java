/*
 * Finds the launcher activity through the package manager's launch intent, builds it through
 * create, start and resume, and prints its title and then a depth-first text dump of its content
 * view. print recurses into view groups and prints leaf views. It checks CompoundButton and
 * EditText before the general TextView case, since both are TextView subclasses and would
 * otherwise print as plain text.
 */
package com.jaldemex.flashnotification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The README's start (not a test): launches the app's launcher activity inside Robolectric and prints its screen.
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher entry instead of naming MainActivity, so whichever activity
        // the manifest launches is the one printed.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof ViewGroup) {
            // Children are visited in layout order, so the output follows the screen from top to
            // bottom as declared.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof CompoundButton) {
            System.out.println(((CompoundButton) view).getText() + ": " + (((CompoundButton) view).isChecked() ? "on" : "off"));
        } else if (view instanceof EditText) {
            // A field prints its hint and its current text in brackets, so an empty field shows as
            // [].
            System.out.println(((TextView) view).getHint() + ": [" + ((TextView) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println("(" + ((TextView) view).getText() + ")");
        }
    }
}

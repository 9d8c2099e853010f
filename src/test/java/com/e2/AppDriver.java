/*
 * Test helper built on Robolectric. It runs MainActivity1 through its full start-up and drains the
 * main looper after each action, so posted work such as fragment transactions has run before a
 * test reads views or dialogs. The dialog helpers read the latest dialog that Robolectric
 * recorded.
 */
package com.e2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.e2.Activity.MainActivity.MainActivity1;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Drives MainActivity1 as a user would: starts it, taps views, reads dialogs. */
public class AppDriver {
    public final MainActivity1 activity;

    public AppDriver() {
        activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
        idle();
    }

    public static void idle() {
        // Runs every task queued on the main looper so far; without it, posted UI work would still
        // be pending when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public Fragment screen() {
        // The fragment currently in the main content frame stands for the screen shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content_main);
    }

    public String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public View row(int listId, int position) {
        ListView list = activity.findViewById(listId);
        // A ListView has no child rows here until populateItems builds them, so getChildAt would
        // otherwise return null.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    public static AlertDialog dialog() {
        // Only the newest dialog is returned, so pressOk acts on whichever dialog opened last.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static void pressOk() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}

/*
 * Robolectric tests of start-up and back navigation. Profiles written through ProfileDbHelper
 * before launch must appear as rows on the home screen. The back key first returns to home and
 * then finishes the activity.
 */
package com.e2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.e2.Activity.MainActivity.Fragments.FragmentHome;
import com.e2.Activity.MainActivity.MainActivity1;
import com.e2.Database.Profile.ProfileDbHelper;
import com.e2.Entity.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsOnHomeListingStoredProfiles() {
        // Profiles are stored before the activity exists, so the home list must read them on its
        // first load.
        ProfileDbHelper dbHelper = new ProfileDbHelper(RuntimeEnvironment.getApplication());
        dbHelper.addProfile(TestProfiles.profile("Anna", false, 1990, 4, 9));
        dbHelper.addProfile(TestProfiles.profile("Bert", true, 1975, 0, 1));
        dbHelper.close();

        MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(FragmentHome.class, activity.getSupportFragmentManager().findFragmentById(R.id.frame_content_main).getClass());
        ListView list = activity.findViewById(R.id.list_profile);
        assertEquals(2, list.getAdapter().getCount());
        // Calling getView on the adapter builds a row without any layout pass, which is enough to
        // read its texts.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Anna", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        // Month argument 4 is zero-based, so the row shows May as 05, formatted as year.month.day
        // with two-digit fields.
        assertEquals("1990.05.09", ((TextView) row.findViewById(R.id.txt_date_of_birth)).getText().toString());
        assertEquals("Female", ((TextView) row.findViewById(R.id.txt_sex)).getText().toString());
    }

    @Test
    public void backKeyPopsScreensThenLeavesFromHome() {
        AppDriver app = new AppDriver();
        app.tap(R.id.btn_add_profile);
        // The first back pops the add-profile screen, leaving home shown and the activity still
        // running.
        pressBack(app);
        assertEquals(FragmentHome.class, app.screen().getClass());
        assertFalse(app.activity.isFinishing());
        pressBack(app);
        // From home, back finishes the activity instead.
        assertTrue(app.activity.isFinishing());
    }

    private static void pressBack(AppDriver app) {
        // Both key down and key up are sent, because the activity handles back when the key is
        // released.
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.idle();
    }
}

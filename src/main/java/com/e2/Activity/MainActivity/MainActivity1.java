/*
 * Hosts every main screen in a single frame, starting with the home fragment as the root and
 * replacing it with other fragments pushed onto the back stack. Each goTo method builds a
 * fragment, packs its inputs into a Bundle under the keys that fragment reads, and swaps it in.
 * Back pops one pushed screen at a time, backToHomeFragment pops them all, and only with an empty
 * stack does back leave the activity.
 */
package com.e2.Activity.MainActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.e2.Activity.BaseActivity;
import com.e2.Activity.MainActivity.Fragments.FragmentCreateProfile;
import com.e2.Activity.MainActivity.Fragments.FragmentEditProfile;
import com.e2.Activity.MainActivity.Fragments.FragmentHistory;
import com.e2.Activity.MainActivity.Fragments.FragmentHome;
import com.e2.Activity.MainActivity.Fragments.FragmentHrv;
import com.e2.Activity.MainActivity.Fragments.FragmentMeasure;
import com.e2.Entity.Profile;
import com.e2.Helper.Utils;
import com.e2.R;

import java.util.ArrayList;

public class MainActivity1 extends BaseActivity {
    private final int id_frame_content_main = R.id.frame_content_main;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_new;
    }

    @Override
    public void init() {
        FragmentHome fragmentHome = new FragmentHome();
        // Home is not added to the back stack, so it stays underneath every pushed screen and back
        // from it finishes the activity.
        changeFragment(id_frame_content_main, fragmentHome, false, false);
    }

    /**
     * Replaces whatever fragment occupies the frame; with pushBackStack the transaction is
     * recorded so back restores the previous fragment.
     */
    private void changeFragment(int frame_id, Fragment fragment, boolean animation, boolean pushBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (pushBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.replace(frame_id, fragment);
        fragmentTransaction.commit();
    }

    public void goToMeasureFragment(Profile profile) {
        FragmentMeasure fragment = new FragmentMeasure();
        Bundle bundle = new Bundle();
        // Every screen that takes a profile reads it under this same "profile" key.
        bundle.putParcelable("profile", profile);
        fragment.setArguments(bundle);
        changeFragment(id_frame_content_main, fragment, false, true);
    }

    public void goToCreateProfileFragment() {
        FragmentCreateProfile fragment = new FragmentCreateProfile();
        changeFragment(id_frame_content_main, fragment, false, true);
    }

    public void goToEditProfileFragment(Profile profile) {
        FragmentEditProfile fragment = new FragmentEditProfile();
        Bundle bundle = new Bundle();
        bundle.putParcelable("profile", profile);
        fragment.setArguments(bundle);
        changeFragment(id_frame_content_main, fragment, false, true);
    }

    public void goToHrvResultFragment(Profile profile, ArrayList<Double> rrIntervals, int heartRate) {
        FragmentHrv fragment = new FragmentHrv();
        Bundle bundle = new Bundle();
        bundle.putParcelable("profile", profile);
        // The RR-interval list is turned into a double array because a Bundle stores primitive
        // arrays; both keys are constants defined by FragmentHrv.
        bundle.putDoubleArray(FragmentHrv.RR_INTERVALS, Utils.convertToArray(rrIntervals));
        bundle.putInt(FragmentHrv.HEART_RATE, heartRate);
        fragment.setArguments(bundle);
        changeFragment(id_frame_content_main, fragment, false, true);
    }

    public void goToHistoryFragment(Profile profile) {
        FragmentHistory fragment = new FragmentHistory();
        Bundle bundle = new Bundle();
        bundle.putParcelable("profile", profile);
        fragment.setArguments(bundle);
        changeFragment(id_frame_content_main, fragment, false, true);
    }

    public void backToHomeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry at once,
        // leaving the unpushed home fragment.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With nothing pushed the default behaviour runs and leaves the activity; otherwise only
        // the top pushed screen is removed.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            fragmentManager.popBackStack();
        }
    }
}

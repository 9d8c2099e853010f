/*
 * Base for fragments shown inside MainActivity1, keeping a typed reference to that activity so
 * subclasses can call its navigation and dialog methods.
 */
package com.e2.Activity.MainActivity.Fragments;

import android.content.Context;

import com.e2.Activity.BaseFragment;
import com.e2.Activity.MainActivity.MainActivity1;

public abstract class BaseMainFragment extends BaseFragment {

    protected MainActivity1 mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity1.
        mainActivity = (MainActivity1) context;
    }

    @Override
    public String getFragmentTitle() {
        return "";
    }

}

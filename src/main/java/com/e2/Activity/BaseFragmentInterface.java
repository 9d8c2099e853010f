/*
 * Declares the setup hooks a fragment supplies, plus its title, an activity-state hook and view
 * lookup by id.
 */
package com.e2.Activity;

import android.view.View;

public interface BaseFragmentInterface {
    void getData();
    void bindView();
    void bindDataToView();
    void configViews();
    void addListeners();
    void init();
    int getLayoutId();
    void changeActivityState();
    String getFragmentTitle();
    View findView(int id);
}

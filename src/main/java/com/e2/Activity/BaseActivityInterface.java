/*
 * Declares the hooks an activity supplies: loading and binding its data and views, configuring
 * them, adding listeners, showing loading, error and message dialogs, and naming its layout.
 */
package com.e2.Activity;

import android.content.DialogInterface;

public interface BaseActivityInterface {
    void getData();
    void bindView();
    void bindDataToView();
    void configViews();
    void showLoadingDialog();
    void hideLoadingDialog();
    void showErrorDialog(String message, DialogInterface.OnClickListener onOkCLickListener);
    void showMessageDialog(String message, DialogInterface.OnClickListener onOkClickListener);
    void addListeners();
    void init();
    int getLayoutId();
}

/*
 * Gives every activity a fixed onCreate sequence of overridable hooks plus shared dialog helpers.
 * One loading dialog cannot be cancelled and is reused; the error and message dialogs each have a
 * single OK button. Subclasses supply the layout and override only the hooks they need. The
 * loading dialog is built on first show and kept in a field, so show and hide calls act on the
 * same instance.
 */
package com.e2.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import com.e2.R;

/**
 * Base of every activity: sets getLayoutId() as content, then runs the hooks in the order getData,
 * bindView, configViews, addListeners, bindDataToView, init. Hooks a subclass does not need stay
 * empty.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseActivityInterface {
    /**
     * Null until the first showLoadingDialog, then reused for every later show and hide.
     */
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any hook runs, so a subclass's bindView can already find its
        // views.
        setContentView(getLayoutId());
        getData();
        bindView();
        configViews();
        addListeners();
        bindDataToView();
        init();
    }

    @Override
    public void getData() {
    }

    @Override
    public void bindView() {
    }

    @Override
    public void bindDataToView() {
    }

    @Override
    public void configViews() {
    }

    @Override
    public void addListeners() {
    }

    @Override
    public void init() {
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            // Built only once; because it cannot be cancelled, back and outside taps do not close
            // it, and only hideLoadingDialog does.
            loadingDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.loading)
                    .setView(new ProgressBar(this))
                    .setCancelable(false)
                    .create();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        // Does nothing when the dialog was never built or is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorDialog(String message, DialogInterface.OnClickListener onOkCLickListener) {
        // Error and message dialogs differ only in their title string; both go through showDialog.
        showDialog(R.string.error, message, onOkCLickListener);
    }

    @Override
    public void showMessageDialog(String message, DialogInterface.OnClickListener onOkClickListener) {
        showDialog(R.string.message, message, onOkClickListener);
    }

    /**
     * The OK button runs the listener; a null listener just closes the dialog.
     */
    private void showDialog(int titleId, String message, DialogInterface.OnClickListener onOkClickListener) {
        // A new dialog is built on each call and not kept, so code cannot close it later; the user
        // closes it.
        new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(R.string.ok, onOkClickListener)
                .show();
    }
}

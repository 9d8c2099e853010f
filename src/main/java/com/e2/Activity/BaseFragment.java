/*
 * Gives fragments the same hook sequence as activities and keeps the inflated root, so findView
 * can look up child views from any hook after inflation. onResume forwards to the overridable
 * resume hook, and changeActivityState is a further empty hook for subclasses.
 */
package com.e2.Activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every fragment: inflates getLayoutId(), then runs the hooks in the order getData,
 * bindView, configViews, addListeners, bindDataToView, init. resume() runs on every onResume.
 */
public abstract class BaseFragment extends Fragment implements BaseFragmentInterface {
    /**
     * Root view set in onCreateView; findView reads from it, so it needs onCreateView to have run
     * first.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(getLayoutId(), container, false);
        getData();
        bindView();
        configViews();
        addListeners();
        bindDataToView();
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    public void resume() {
    }

    @Override
    public View findView(int id) {
        return view.findViewById(id);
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
    public void changeActivityState() {
    }
}

/*
 * Base for fragments switched with hide and show. The first time the fragment becomes visible
 * while resumed it calls onFirstUserVisible, and each later time onUserVisible; both a resume
 * while not hidden and an unhide while resumed count.
 */
package com.ralvolin.square.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutId() into mRootView; onFirstUserVisible runs the first time the fragment is
 * shown to the user, onUserVisible each time after that.
 */
public abstract class BaseLazyFragment extends Fragment {
    protected View mRootView;
    /**
     * Per instance, so a recreated fragment starts over with onFirstUserVisible.
     */
    private boolean firstVisible = true;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: added and resumed runs the first hook; hidden then shown runs onUserVisible;
        // leaving the app and returning runs it again while shown.
        if (!isHidden()) userVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The isResumed check skips unhides while paused; onResume covers them later.
        if (!hidden && isResumed()) userVisible();
    }

    private void userVisible() {
        if (firstVisible) {
            firstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    public void onFirstUserVisible() {
    }

    public void onUserVisible() {
    }

    public void scrollToTop() {
    }

    protected void switchActivity(Class<?> activity) {
        // Needs the fragment to be attached, since the intent is built from its activity.
        startActivity(new Intent(getActivity(), activity));
    }
}

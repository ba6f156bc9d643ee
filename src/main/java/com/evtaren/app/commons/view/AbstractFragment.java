/*
 * Base fragment that inflates a subclass's layout, lets the subclass wire its views, and routes
 * instance-state saving and restoring to the subclass hooks. The typed host reference is set on
 * attach and cleared on detach, so it is usable only between those calls.
 */
package com.evtaren.app.commons.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates getViewInt() and hands the root to doCreateView. activity is the host while attached
 * and null after detach.
 */
public abstract class AbstractFragment<A extends Activity> extends Fragment {

    public A activity;

    public View view;

    public abstract int getViewInt();

    public abstract void doCreateView(Bundle savedInstanceState, ViewGroup container);

    public abstract void doSaveState(Bundle outState);

    public abstract void doRestoreState(Bundle savedInstanceState);

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        // The erased cast only checks that the context is an Activity, so a host of a different
        // Activity subclass is not caught here.
        activity = (A) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(getViewInt(), container, false);
        // The layout root must be a ViewGroup, or this cast throws.
        doCreateView(savedInstanceState, (ViewGroup) view);
        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs only when there is saved state, so the first creation skips the restore hook.
            doRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        doSaveState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}

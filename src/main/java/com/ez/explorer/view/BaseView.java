/*
 * Base for view wrappers that keep a context, a themed inflater and one root view, with helpers
 * that look up child views and resources through them.
 */
package com.ez.explorer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;

public abstract class BaseView {
    public final Context context;
    protected Listener listener;
    protected final LayoutInflater inflater;
    protected final View rootView;

    public BaseView(Context context) {
        // Passes a null parent with attachToRoot true, so the layout is inflated without being
        // attached anywhere.
        this(context, null, true);
    }

    /**
     * getLayoutId is called here, before any subclass field is initialised, so it must not depend
     * on such fields.
     */
    public BaseView(Context context, ViewGroup parent, boolean attachToRoot) {
        this.context = context;
        this.inflater = ThemedLayoutInflater.wrap(getContext());
        if (attachToRoot) {
            // With a non-null parent, inflate attaches the layout and returns the parent, so
            // rootView becomes the parent itself.
            this.rootView = inflater.inflate(getLayoutId(), parent);
        } else {
            // look the view up inside the parent, falling back to the parent itself
            View root = parent.findViewById(getLayoutId());
            this.rootView = root != null ? root : parent;
        }
    }

    protected abstract int getLayoutId();

    protected <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T fails with a ClassCastException at the caller's assignment.
        return (T) rootView.findViewById(id);
    }

    protected String getStringRes(int id) {
        return context.getString(id);
    }

    protected CharSequence getTextRes(int id) {
        return context.getText(id);
    }

    public View getRootView() {
        return rootView;
    }

    public void startActivitySafely(Intent intent) {
        try {
            // Any exception from startActivity, such as having no matching activity, is dropped.
            context.startActivity(intent);
        } catch (Exception e) {
            // ignored
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        // Returns null when the context is not an Activity.
        return context instanceof Activity ? (Activity) context : null;
    }

    public interface Listener {
        void onResult(Object result);
    }
}

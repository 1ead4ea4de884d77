/*
 * A LayoutInflater that passes inflation to a wrapped inflater, then themes the result through
 * ThemeViewApplier when its context is a UiHost. cloneInContext rewraps the clone so theming
 * survives, and wrap avoids wrapping twice.
 */
package com.ez.explorer.pop.esclasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.promo.UiHost;

public class ThemedLayoutInflater extends LayoutInflater{
    public ThemedLayoutInflater(LayoutInflater inflater,Context context){
        super(inflater,context);
        baseInflater = inflater;
    }

    private LayoutInflater baseInflater;

    @Override
    public LayoutInflater cloneInContext(Context context) {
        // Clones the inner inflater, not this wrapper, and wraps the clone with the new context.
        return new ThemedLayoutInflater(baseInflater.cloneInContext(context),context);
    }

    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        View view = baseInflater.inflate(resource,root,attachToRoot);
        // Theming runs only for UiHost contexts; the applier decides whether the theme colours text.
        if (getContext() instanceof UiHost) {
            // When attachToRoot is true, the view returned is root, so the applier receives the
            // parent rather than the inflated layout.
            new ThemeViewApplier((UiHost) getContext()).apply(resource, view);
        }
        return view;
    }


    public static LayoutInflater wrap(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        if(inflater instanceof ThemedLayoutInflater){
            return inflater;
        }
        return new ThemedLayoutInflater(inflater,context);
    }
}

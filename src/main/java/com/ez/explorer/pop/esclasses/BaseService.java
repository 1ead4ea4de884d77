package com.ez.explorer.pop.esclasses;

import android.app.Service;
import android.content.res.Resources;

/** Base of the app's services: like the screens, they read resources in the app's language. */
public abstract class BaseService extends Service {
    @Override
    public Resources getResources() {
        return EsCompatFlags.wrap(super.getResources());
    }
}

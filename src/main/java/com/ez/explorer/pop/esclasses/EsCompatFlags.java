package com.ez.explorer.pop.esclasses;

public class EsCompatFlags extends android.content.res.Resources {
 EsCompatFlags(android.content.res.Resources r) { super(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()); }
}

package com.ez.explorer.pop.app;

public class TransitActivity extends android.app.Activity {
}

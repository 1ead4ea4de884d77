package com.ez.explorer.pop.esclasses;

import android.support.v7.app.AppCompatActivity;

/** Base of the screens that other apps open with a file (no permission gate or menus). */
public class BaseActivity2 extends AppCompatActivity {
}

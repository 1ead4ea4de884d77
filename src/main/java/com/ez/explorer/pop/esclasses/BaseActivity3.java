package com.ez.explorer.pop.esclasses;

import android.support.v7.app.AppCompatActivity;

/** Base of simple screens that need no permission gate, theming or menus (unlike BaseActivity). */
public class BaseActivity3 extends AppCompatActivity {
}

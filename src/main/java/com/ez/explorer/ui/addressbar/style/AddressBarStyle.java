package com.ez.explorer.ui.addressbar.style;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Look of an address bar's segments. Callers name some settings two ways; each pair means the
 * same and the bar takes whichever is set: background/normalBackground, textColor/textColorRes
 * (colour resource ids), arrow/arrowDrawable, showDivider/showShadow, dividerColor/shadowColor,
 * textPadding/padding (px, negative = default). clickable = false leaves the last segment, the
 * current location, untappable.
 */
public class AddressBarStyle {
    public Drawable background;
    public Drawable normalBackground;
    public Drawable pressedBackground;
    public int textColor;
    public int textColorRes;
    public boolean boldText;
    public int textPadding = -1;
    public int padding = -1;
    public int gravity = Gravity.CENTER;
    public boolean clickable = true;
    public Drawable arrow;
    public Drawable arrowDrawable;
    public boolean showDivider = true;
    public boolean showShadow = true;
    public int dividerColor;
    public int shadowColor;
}

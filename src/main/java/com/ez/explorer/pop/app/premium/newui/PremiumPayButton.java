/*
 * Draws a pay button: a label whose text, color, size and optional leading icon come from XML
 * attributes, inside a layout whose two background drawables depend on a plus flag. The flag can
 * be changed later with setPlusMode, and the text with setText.
 */
package com.ez.explorer.pop.app.premium.newui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.PopResources;
import com.ez.explorer.pop.utils.DeviceUtils2;

public class PremiumPayButton extends FrameLayout {
  private TextView label;
  private View buttonLayout;
  private int textColor;
  private float textSize;
  private CharSequence text;
    public PremiumPayButton(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
    }

    public PremiumPayButton(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initViews(context, attrs);
    }

  private void initViews(Context context, AttributeSet attrs) {
    inflate(context, R.layout.new_premium_pay_button, this);
    label = (TextView) findViewById(R.id.tv);

    buttonLayout = findViewById(R.id.button_layout);
    // Attribute indices: 0 icon drawable, 1 plus flag (default true), 2 text, 3 text color, 4 text
    // size in pixels (default 17dp).
    TypedArray ta = getContext().obtainStyledAttributes(attrs,
      PopResources.Styleable.PremiumButton);

    textColor = ta.getColor(3, 0xFF6B5331);
    textSize = ta.getDimensionPixelSize(4, DeviceUtils2.dpToPx(17));
    text = ta.getText(2);
    boolean isPlus = ta.getBoolean(1, true);
    Drawable thumb = ta.getDrawable(0);
    ta.recycle();
    // getDimensionPixelSize returns pixels, so the size is applied in pixel units rather than sp.
    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    label.setTextColor(textColor);
    label.setText(text);

    if (thumb != null) {
      Paint.FontMetrics fontMetrics = label.getPaint().getFontMetrics();
      double textHeight = fontMetrics.bottom - fontMetrics.top;
      int iconWidth = (int) (textHeight * 0.85) / thumb.getIntrinsicWidth();

      int intrinsicWidth = thumb.getIntrinsicWidth();
      int intrinsicHeight = thumb.getIntrinsicHeight();
      // The icon is drawn at its intrinsic size. The text is given three leading spaces, and the
      // centered image span replaces only the first one, leaving two spaces between the icon and
      // the text.
      thumb.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
      SpannableString spannable = new SpannableString("   " + text);
      spannable.setSpan(new CenteredImageSpan(thumb), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      label.setText(spannable);
    }

    // Plus mode sets the plus shade as this frame's background and the plus button drawable on the
    // inner layout; otherwise the regular pair is used.
    if (isPlus) {
      setBackgroundResource(R.drawable.shade_premium_plus_pay_bt);
      buttonLayout.setBackgroundResource(R.drawable.premium_plus_pay_button);
    } else {
      setBackgroundResource(R.drawable.shade_premium_pay_bt);
      buttonLayout.setBackgroundResource(R.drawable.premium_pay_button_bg);
    }
  }

  public void setPlusMode(boolean isPlus) {
    if (isPlus) {
      setBackgroundResource(R.drawable.shade_premium_plus_pay_bt);
      buttonLayout.setBackgroundResource(R.drawable.premium_plus_pay_button);
    } else {
      buttonLayout.setBackgroundResource(R.drawable.premium_pay_button_bg);
      setBackgroundResource(R.drawable.shade_premium_pay_bt);
    }
  }

  /**
   * Replacing the label text also removes any icon span set up in initViews.
   */
  public void setText(int textRes) {
    label.setText(textRes);
  }

  public void setText(CharSequence text) {
    label.setText(text);
  }
}

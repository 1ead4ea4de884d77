package com.ez.explorer.pop;

import com.explorer.file.manager.cleanersuper.R;

/** Attribute sets of the app's own views, in the index order their views read them. */
public class PopResources {
    public static class Styleable {
        public static final int[] PremiumBannerView = {R.attr.premiumBanner0TitleColor, R.attr.premiumBanner1MessageColor,
                R.attr.premiumBanner2IndicatorColor, R.attr.premiumBanner3IndicatorSelectedColor, R.attr.premiumBanner4DescColor};
        public static final int[] PremiumButton = {R.attr.premiumButton0Icon, R.attr.premiumButton1Plus,
                R.attr.premiumButton2Text, R.attr.premiumButton3TextColor, R.attr.premiumButton4TextSize};
    }
}

package com.ez.explorer.pop.esclasses;

public class ThemeViewApplier {
 public ThemeViewApplier(app.promo.UiHost h) {}
}

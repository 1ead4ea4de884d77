package com.ez.explorer.pop.app.log;

import app.promo.SceneSetting;

/**
 * New files of known apps, announced with a link to the file log.
 */
public class LandingPageAppLogTask extends SceneSetting {
}

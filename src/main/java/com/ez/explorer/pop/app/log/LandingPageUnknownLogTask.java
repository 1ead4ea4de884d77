package com.ez.explorer.pop.app.log;

import app.promo.SceneSetting;

/**
 * New files of unknown origin, announced with a link to the file log.
 */
public class LandingPageUnknownLogTask extends SceneSetting {
}

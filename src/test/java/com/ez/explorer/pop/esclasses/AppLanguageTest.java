/*
 * Checks that a language saved under "language" in the settings preferences reaches resources
 * wrapped by EsCompatFlags once refreshConfiguration runs. It also checks that the wrapped base
 * resources change too, and that wrapping the same base again yields an equal object.
 */
package com.ez.explorer.pop.esclasses;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLanguageTest {
    @Test
    public void chosenLanguageReachesTheWrappedResources() {
        Resources base = RuntimeEnvironment.getApplication().getResources();
        EsCompatFlags res = EsCompatFlags.wrap(base);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("language", "de").commit();
        res.refreshConfiguration();
        assertEquals("de", res.getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", base.getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(res, EsCompatFlags.wrap(base));
    }
}

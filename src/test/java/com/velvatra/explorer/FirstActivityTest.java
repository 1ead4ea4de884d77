package com.velvatra.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    @Test
    public void launcherStartsAdsAndOpensExplorerHome() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof FileExplorerApplication);
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, next).setup().get();
        assertEquals(FileExplorerActivity.HOME_PATH, FileExplorerActivity.getInstance().getCurrentPath());
        assertEquals(FileExplorerActivity.HOME_PATH, explorer.getTitle().toString());
    }
}

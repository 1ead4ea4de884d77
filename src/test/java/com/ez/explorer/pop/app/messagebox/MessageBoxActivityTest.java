/*
 * Starts a local CMS server for the card config, registers the modules, and builds the explorer
 * with the "show_message_box" action extra. The explorer must then start the message box. The box
 * loads its cards in the background: the test polls until the list fills, then checks that there
 * are two cards and that the loading view is gone. Tapping the first card must start WebActivity
 * with that card's url. The server is stopped in finally, even when an assert fails.
 */
package com.ez.explorer.pop.app.messagebox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.promo.CmsFetcherTest;
import cmsserver.CmsServer;

/** The message box (opened by the explorer for a message notification without a page) lists the cards of its placement from the card config; a card opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxActivityTest {
    @Test
    public void theCardsOfTheConfigAreListedAndOpenTheirPage() throws Exception {
        CmsServer server = CmsFetcherTest.serve();
        try {
            // Modules are registered before the explorer is built, so the message box can find its
            // loader.
            ModuleRegistry.getInstance().initModules();
            FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
                    new Intent().putExtra("action", "show_message_box")).setup().get();
            Intent opened = shadowOf(explorer).getNextStartedActivity();
            assertEquals(MessageBoxActivity.class.getName(), opened.getComponent().getClassName());
            // visible() attaches the window so the list can be laid out and clicked.
            MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, opened).setup().visible().get();
            RecyclerView list = box.findViewById(R.id.message_box_list);
            // Up to 100 rounds of 50 ms while the adapter is still empty.
            for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(View.GONE, box.findViewById(R.id.message_box_loading_view).getVisibility());

            // Exact specs give the list a real 1080×1920 size, so its rows get views.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.getChildAt(0).performClick();
            Intent page = shadowOf(box).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("https://www.example.org/news/c1", page.getStringExtra("url"));
        } finally {
            server.stop();
        }
    }
}

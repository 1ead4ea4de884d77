/*
 * Drives the explorer activity under Robolectric from the home list's "Apps" entry into the app
 * category page, then checks each choice of its category popup. Packages are registered with the
 * shadow package manager before the activity is built, so the page can list them when it loads. A
 * choice is made by clicking the category header and then clicking an item in the list of the
 * latest popup window. Page entries are compared through their absolute paths joined by spaces.
 */
package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCategoryViewTest {
    /**
     * Registers a package whose application flags are exactly the given ones. Its source dir,
     * "/data/app/<pkg>/base.apk", is the path the page later shows for the entry, so the asserts
     * match on that suffix. FLAG_SYSTEM makes it a system app; 0 makes it a user app.
     */
    static void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given string exactly, or null if there is none. The view itself is checked before its
     * children, and the instanceof test in the loop condition ends the loop at once for views that
     * are not groups.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Trimming drops the trailing space, so an empty page gives "" and a single entry gives just
     * its path, which lets the asserts compare whole strings.
     */
    private static String names(BasePage page) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < page.getEntries().size(); i++) {
            sb.append(page.getEntries().get(i).getAbsolutePath()).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Reads the popup opened by the header click as the application's latest one; position serves
     * as both the item position and its id.
     */
    private static void pick(BasePage page, int position) {
        page.findView(R.id.ll_app_catgory_content).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, position);
    }

    @Test
    public void theHomeAppsEntryOpensTheAppManagerWithItsCategories() {
        install("com.example.notes", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        RecyclerView home = (RecyclerView) activity.getCurrentPage().findView(R.id.homePageContentView);
        // Measuring and laying out in a fixed 480x2000 box binds the view holders; without it
        // findViewHolderForAdapterPosition returns null.
        home.measure(0, 0);
        home.layout(0, 0, 480, 2000);
        withText(home.findViewHolderForAdapterPosition(1).itemView, "Apps").performClick();
        // Idling the main looper lets work posted by the click run before the current page is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        BasePage page = activity.getCurrentPage();
        assertEquals("app://", activity.getCurrentPath());
        assertEquals("User apps", ((TextView) page.findView(R.id.tv_app_catgory)).getText().toString());
        assertTrue(names(page).contains("com.example.notes/base.apk"));
        assertFalse(names(page).contains("com.example.system"));
        assertEquals(View.VISIBLE, page.findView(R.id.address_bar_analysis_btn).getVisibility());

        pick(page, 1);
        assertEquals("System apps", ((TextView) page.findView(R.id.tv_app_catgory)).getText().toString());
        assertEquals("/data/app/com.example.system/base.apk", names(page));

        pick(page, 2);
        assertEquals("apk://", activity.getCurrentPath());
        assertEquals(View.GONE, page.findView(R.id.address_bar_analysis_btn).getVisibility());

        // The fourth choice empties the list and the empty view shows "Network error".
        pick(page, 3);
        assertEquals("", names(page));
        assertEquals("Network error", ((TextView) page.findView(R.id.content_empty_tv)).getText().toString());
    }
}

/*
 * Walks the theme screens from settings to the theme list. It covers the edit screen's text
 * colour, folder look, navigation colours and background image, then restore. Helper methods find
 * a screen's own content view, click a menu entry by its visible title, and build the next
 * activity from the intent the previous one started, checking its class. Most choices are made on
 * one screen and checked on a newly built screen, so the asserts see what was stored through
 * ThemeManager. The background tests first create image files under AppConstants.getRootPath so
 * the pickers have something to list.
 */
package com.ez.explorer.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.app.PopPreferenceActivity;
import com.ez.explorer.pop.app.imageviewer.CropImage;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ThemeTest {
    /** The screen's own view (ThemedBaseActivity puts it over its bottom menu). */
    private static View content(Activity a) {
        // Unwraps one level only when the activity is a ThemedBaseActivity and the first child's
        // class is exactly LinearLayout. Subclasses of LinearLayout are returned as they are.
        View v = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return a instanceof app.promo.ThemedBaseActivity && v.getClass() == android.widget.LinearLayout.class ? ((ViewGroup) v).getChildAt(0) : v;
    }

    private static ListView list(Activity a) {
        return (ListView) content(a);
    }

    private static void menu(Activity a, String title) {
        // Finds the first TextView with exactly this text, then climbs to the nearest ancestor
        // with a click listener, because the label itself need not be clickable. If no text
        // matches, find returns null and the loop throws NullPointerException.
        View v = find(a.getWindow().getDecorView(), title);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        // Depth-first in child order. It returns the first match, or null when none is found.
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be built once.
        // The class-name check fails early if navigation went to another screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Explorer menu Settings > Theme lists the built-in theme (chosen) and the locked packages; Modify edits the text colour and the folder look, which the next screens show; Recover drops them. */
    @Test
    public void themeListModifyColourAndRecover() {
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        // A RoboMenu filled by onPrepareOptionsMenu lets the settings item be selected directly,
        // without showing a menu. Items are looked up by the string resource id used as their id.
        android.view.Menu options = new org.robolectric.fakes.RoboMenu(explorer);
        explorer.onPrepareOptionsMenu(options);
        explorer.onOptionsItemSelected(options.findItem(com.explorer.file.manager.cleanersuper.R.string.settings));
        PopPreferenceActivity settings = next(explorer, PopPreferenceActivity.class);
        // Position 0 of the settings list opens the theme list.
        list(settings).performItemClick(null, 0, 0);
        ThemeActivity themes = next(settings, ThemeActivity.class);
        ListView rows = list(themes);
        // The theme list has 4 rows. Row 0 has its checkbox checked, and row 1's button reads
        // Unlock.
        assertEquals(4, rows.getAdapter().getCount());
        assertTrue(((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(com.explorer.file.manager.cleanersuper.R.id.cb_checkbox)).isChecked());
        assertEquals("Unlock", ((Button) rows.getAdapter().getView(1, null, rows).findViewById(com.explorer.file.manager.cleanersuper.R.id.btn_download)).getText().toString());

        menu(themes, "Edit theme");
        ModifyThemeActivity modify = next(themes, ModifyThemeActivity.class);
        modify.findViewById(com.explorer.file.manager.cleanersuper.R.id.theme_modify_text_color).performClick();
        ThemeColorActivity colors = next(modify, ThemeColorActivity.class);
        ((android.widget.AdapterView<?>) content(colors)).performItemClick(null, 2, 2);
        // Tapping colour index 2 finishes the picker with RESULT_OK and makes COLORS[2] the main
        // text colour.
        assertEquals(Activity.RESULT_OK, shadowOf(colors).getResultCode());
        assertEquals(ThemeColorActivity.COLORS[2].intValue(), ThemeManager.getInstance().getMainTextColor());
        // A settings screen built afterwards draws its first row in COLORS[2], so the colour is
        // applied when a screen is built.
        PopPreferenceActivity again = Robolectric.buildActivity(PopPreferenceActivity.class).setup().get();
        assertEquals(ThemeColorActivity.COLORS[2].intValue(), ((TextView) list(again).getAdapter().getView(0, null, list(again))).getCurrentTextColor());

        modify.findViewById(com.explorer.file.manager.cleanersuper.R.id.theme_modify_folder_appearance).performClick();
        ThemeFolderActivity looks = next(modify, ThemeFolderActivity.class);
        ((ViewGroup) content(looks)).getChildAt(1).performClick();
        // After the folder screen's second option is clicked, a box folder with one subfolder
        // gives the next explorer a single folder row to inspect.
        new File(AppConstants.getRootPath(), "box/inner").mkdirs();
        FileExplorerActivity box = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(new File(AppConstants.getRootPath(), "box").getPath()))).setup().get();
        RecyclerView files = (RecyclerView) box.getCurrentPage().findView(com.explorer.file.manager.cleanersuper.R.id.file_list);
        files.measure(0, 0);
        files.layout(0, 0, 1000, 1000);
        ImageView folder = files.getChildAt(0).findViewById(com.explorer.file.manager.cleanersuper.R.id.file_icon);
        // getCreatedFromResId reports which drawable resource the icon was built from.
        assertEquals(com.explorer.file.manager.cleanersuper.R.drawable.none_folder, shadowOf(folder.getDrawable()).getCreatedFromResId());

        // Restore asks for confirmation. Confirming ends customisation and sets RESULT_OK on the
        // edit screen.
        menu(modify, "Restore");
        ((BaseDialog) Dialogs.latest()).getConfirmButton().performClick();
        assertFalse(ThemeManager.getInstance().getCurrentTheme().isCustomized());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
    }

    /** A locked row drawn in the recycled view of the built-in row shows its Unlock button instead of the checkbox. */
    @Test
    public void lockedRowInRecycledRowShowsUnlock() {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ListView rows = list(themes);
        View row = rows.getAdapter().getView(0, null, rows);
        // Row 1 must be drawn into the same view as row 0, so its locked state has to override
        // what row 0 set.
        assertEquals(row, rows.getAdapter().getView(1, row, rows));
        Button unlock = (Button) row.findViewById(com.explorer.file.manager.cleanersuper.R.id.btn_download);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        assertEquals("Unlock", unlock.getText().toString());
        // The checkbox that was visible for row 0 must be hidden for the locked row.
        assertEquals(View.GONE, row.findViewById(com.explorer.file.manager.cleanersuper.R.id.cb_checkbox).getVisibility());
    }

    /** Modify's navigation colours (3 tab, 4 content, 5 text; rows a theme package with navigation colours shows) colour the next explorer's tab strip, clipboard panel and their texts. */
    @Test
    public void navigationColoursReachTheExplorer() {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        menu(themes, "Edit theme");
        ModifyThemeActivity modify = next(themes, ModifyThemeActivity.class);
        int[] rows = {com.explorer.file.manager.cleanersuper.R.id.theme_modify_navi_tab,
                com.explorer.file.manager.cleanersuper.R.id.theme_modify_navi_content, com.explorer.file.manager.cleanersuper.R.id.theme_modify_navi_text};
        // what runs from 3 to 5. rows[what - 3] picks the edit row and colour index what is
        // tapped; for example, what = 4 clicks navi_content and then COLORS[4].
        for (int what = 3; what <= 5; what++) {
            modify.findViewById(rows[what - 3]).performClick();
            ((android.widget.AdapterView<?>) content(next(modify, ThemeColorActivity.class))).performItemClick(null, what, what);
        }
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        // The colours are read as ColorDrawable backgrounds on the parents of the tab layout and
        // of the switcher.
        View tabs = (View) explorer.findViewById(com.explorer.file.manager.cleanersuper.R.id.main_tabLayout).getParent();
        assertEquals(ThemeColorActivity.COLORS[3].intValue(), ((android.graphics.drawable.ColorDrawable) tabs.getBackground()).getColor());
        View panel = (View) explorer.findViewById(com.explorer.file.manager.cleanersuper.R.id.switcher).getParent();
        assertEquals(ThemeColorActivity.COLORS[4].intValue(), ((android.graphics.drawable.ColorDrawable) panel.getBackground()).getColor());
        // Colour index 5 must reach both the clipboard paste label and the tab title.
        assertEquals(ThemeColorActivity.COLORS[5].intValue(), ((TextView) explorer.findViewById(com.explorer.file.manager.cleanersuper.R.id.clipboard_paste)).getCurrentTextColor());
        assertEquals(ThemeColorActivity.COLORS[5].intValue(), ((TextView) explorer.findViewById(com.explorer.file.manager.cleanersuper.R.id.main_tab_item_title_tv)).getCurrentTextColor());
    }

    /** Modify > background image: the chooser's picture is cropped into the theme's portrait and landscape backgrounds. */
    @Test
    public void backgroundImageIsPickedAndCropped() throws Exception {
        File picture = new File(AppConstants.getRootPath(), "beach.png");
        picture.getParentFile().mkdirs();
        // A blank 300 by 200 PNG gives the crop screen a real image to decode.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        menu(themes, "Edit theme");
        ModifyThemeActivity modify = next(themes, ModifyThemeActivity.class);
        modify.findViewById(com.explorer.file.manager.cleanersuper.R.id.theme_modify_bg_image).performClick();
        ListView files = Dialogs.first(Dialogs.latest(), ListView.class);
        // Clicks the row whose item is the string beach.png. If no row matches, nothing is clicked
        // and next() then fails.
        for (int i = 0; i < files.getCount(); i++) {
            if ("beach.png".equals(files.getItemAtPosition(i))) {
                files.performItemClick(null, i, i);
            }
        }
        CropImage crop = next(modify, CropImage.class);
        // Confirms the crop through its OK menu entry.
        menu(crop, "OK");
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String dir = ThemeManager.getInstance().getCurrentTheme().getDirPath();
        // Both background_v.dat and background_h.dat must be written and non-empty in the theme's
        // directory.
        assertTrue(new File(dir, "background_v.dat").length() > 0);
        assertTrue(new File(dir, "background_h.dat").length() > 0);
    }

    private static RecyclerView grid(Dialog dialog, int container) {
        // The container's first child holds the file_list grid. Idling the looper first lets
        // posted adapter updates land, then an exact 800 by 800 layout creates the cells.
        RecyclerView grid = (RecyclerView) ((ViewGroup) dialog.findViewById(container)).getChildAt(0).findViewById(com.explorer.file.manager.cleanersuper.R.id.file_list);
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 800);
        return grid;
    }

    /** Modify > background image > Gallery: the picture buckets; a bucket opens with the up bar, which leads back; the network tab; a tapped picture goes to the crop. */
    @Test
    public void backgroundImageFromTheGallery() throws Exception {
        com.ez.explorer.util.PathUtils.setMountsChanged(true);
        File dcim = new File(AppConstants.getRootPath(), "DCIM");
        dcim.mkdirs();
        File cat = new File(dcim, "cat.jpg");
        // An empty cat.jpg is the only picture, so the gallery is expected to show one bucket.
        new FileOutputStream(cat).close();
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        menu(themes, "Edit theme");
        ModifyThemeActivity modify = next(themes, ModifyThemeActivity.class);
        modify.findViewById(com.explorer.file.manager.cleanersuper.R.id.theme_modify_bg_image).performClick();
        // Choosing Gallery in the source dialog opens the picker dialog.
        Dialogs.click(Dialogs.latest(), "Gallery");
        Dialog picker = Dialogs.latest();
        RecyclerView buckets = grid(picker, com.explorer.file.manager.cleanersuper.R.id.gridview_files_local);
        assertEquals(1, buckets.getAdapter().getItemCount());
        buckets.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Inside a bucket the up bar is visible. Clicking it goes back to the bucket list and
        // hides the bar.
        View up = picker.findViewById(com.explorer.file.manager.cleanersuper.R.id.panel_up);
        assertEquals(View.VISIBLE, up.getVisibility());
        up.performClick();
        assertEquals(View.GONE, up.getVisibility());
        picker.findViewById(com.explorer.file.manager.cleanersuper.R.id.tool_net).performClick();
        // The network tab's grid has no items.
        assertEquals(0, grid(picker, com.explorer.file.manager.cleanersuper.R.id.gridview_files_net).getAdapter().getItemCount());
        picker.findViewById(com.explorer.file.manager.cleanersuper.R.id.tool_local).performClick();
        // The first tap opens the bucket again and the second taps cat.jpg. That closes the picker
        // and starts CropImage with the file's path as data.
        grid(picker, com.explorer.file.manager.cleanersuper.R.id.gridview_files_local).findViewHolderForAdapterPosition(0).itemView.performClick();
        grid(picker, com.explorer.file.manager.cleanersuper.R.id.gridview_files_local).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(picker.isShowing());
        Intent crop = shadowOf(modify).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(cat.getAbsolutePath(), crop.getData().getPath());
    }
}

/*
 * Checks the gesture management screen reached from the explorer's menu. A three-point gesture is
 * stored under "open_folder/sdcard/DCIM", and the list stays empty while gestures are switched
 * off. Turning the switch on enables gestures in AppSettings and lists the saved gesture, labelled
 * with the open-folder title and the folder's last segment. Its delete button removes it from both
 * the list and GestureStore.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.guesture.GestureStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GestureManageActivityTest {
    @Test
    public void switchOnListsTheSavedGesturesAndDeleteRemovesOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gesture gesture = new Gesture();
        // Each point is (x, y, time): a V shape from (0,0) through (40,60) to (80,0) over 20 time
        // units. put must return true for the gesture to be stored.
        gesture.addStroke(new GestureStroke(new ArrayList<>(Arrays.asList(new GesturePoint(0, 0, 0), new GesturePoint(40, 60, 10), new GesturePoint(80, 0, 20)))));
        assertTrue(GestureStore.put("open_folder/sdcard/DCIM", gesture));

        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        shadowOf(explorer).clickMenuItem(R.string.gesture_title);
        GestureManageActivity screen = Robolectric.buildActivity(GestureManageActivity.class, shadowOf(explorer).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // With the switch off, the list shows nothing even though one gesture is stored.
        assertEquals(0, list.getAdapter().getCount());

        ((CheckBox) screen.findViewById(R.id.switchWidget)).setChecked(true);
        assertTrue(AppSettings.getInstance().isGestureEnabled());
        assertEquals(1, list.getAdapter().getCount());
        // populateItems lays out the ListView's rows so that getChildAt(0) returns a view.
        shadowOf(list).populateItems();
        // Only the last path segment "DCIM" follows the open-folder title and ": ", so the folder
        // path itself is not shown.
        assertEquals(screen.getString(R.string.open_folder_title) + ": DCIM", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // The delete button must remove the gesture from the store too, not only from the adapter.
        assertEquals(0, GestureStore.getNames().size());
    }
}

/*
 * Checks the DLNA casting screens under Robolectric against the MediaRenderers registry, which
 * holds one device. Before each test the notification manager's static instance is cleared by
 * reflection, StringUtils' lastClickTime is set to 0, and the TV is registered after a search;
 * after each test the TV is removed. State from one test therefore does not carry into the next.
 * Results that arrive asynchronously are waited for with Dialogs.await, and dialogs are reached
 * through Dialogs.latest and Dialogs.first. The tests cover the devices page, playing a file on
 * the device from the selection screen, the device notification and the home card.
 */
package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.dlna.core.DlnaCore;
import com.ez.dlna.core.MediaRenderers;
import com.ez.explorer.dlna.DlnaManager;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.ui.dlna.DlnaDevicePanel;
import com.ez.explorer.ui.dlna.activity.DlnaDeviceFileSelectActivity;

import app.promo.DlnaDevice;
import app.promo.DlnaNotificationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    /**
     * Key under which the single renderer is registered and removed; its shown name is "Living
     * Room TV".
     */
    private static final String TV = "uuid:living-room-tv";

    @Before
    public void lanWithOneTv() throws Exception {
        com.ez.explorer.util.PathUtils.setMountsChanged(true); // each test has its own shared storage
        // Clearing the static "instance" field makes the next use of DlnaNotificationManager build
        // a fresh object inside this test.
        Field instance = DlnaNotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Every test starts with the same static click time; the tests also advance the clock by
        // one second before the row clicks.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.ez.explorer.util.StringUtils.class, "lastClickTime", 0L);
        // The search runs while no TV is registered, and the TV is added only after it.
        MediaRenderers.remove(TV);
        DlnaCore.getInstance().search();
        MediaRenderers.put(TV, "Living Room TV");
    }

    @After
    public void noTv() {
        MediaRenderers.remove(TV);
    }

    /**
     * Measures and lays out in a 480x1600 box so holders get bound, then returns the view cast to
     * RecyclerView; callers pass only views that are RecyclerViews. It is called again after a
     * wait, so rows that arrived later are bound too.
     */
    private static RecyclerView laidOut(View list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return (RecyclerView) list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void devicesPageScansListsShowsDetailAndPlayingOn() throws Exception {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dlna_device://"))).setup().get();
        BasePage page = activity.getCurrentPage();
        assertTrue(page instanceof CastDevicePage);
        final RecyclerView grid = laidOut(page.findView(R.id.device_grid_view));
        // Two items: position 0 is the header for this device and position 1 is the TV's row.
        Dialogs.await(() -> grid.getAdapter().getItemCount() == 2);
        laidOut(grid);
        View header = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("This device: " + Build.MODEL, text(header, R.id.local_device_name));
        assertTrue(text(header, R.id.device_wifi_name).startsWith("Wi-Fi: "));
        View row = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Living Room TV", text(row, R.id.device_tv_name));
        // The found TV is the manager's current device, which is why its row shows the "on" image.
        DlnaDevice tv = DlnaManager.getInstance().getCurrentDevice();
        assertEquals("Living Room TV", tv.getName());
        assertEquals(View.VISIBLE, row.findViewById(R.id.device_state_on_image).getVisibility());

        // the detail dialog of the current device: "remote play to" opens the file selection
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row.performClick();
        // In the detail dialog's list, item 0 shows the device name and item 1 opens
        // DlnaDeviceFileSelectActivity.
        RecyclerView detail = laidOut(Dialogs.first(Dialogs.latest(), RecyclerView.class));
        assertEquals("Living Room TV", text(detail.findViewHolderForAdapterPosition(0).itemView, R.id.dialog_device_name_value));
        detail.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(DlnaDeviceFileSelectActivity.class.getName(), select.getComponent().getClassName());

        // the TV plays something: a new scan shows "playing on", whose button opens the file selection
        DlnaCore.getInstance().play(tv, "/sdcard/a.mp4");
        ((View) header.findViewById(R.id.scan_action)).performClick();
        // After play and a new scan, the playing-on block becomes visible once the scan is done,
        // and its button starts another activity.
        Dialogs.await(() -> page.findView(R.id.device_select_file).getVisibility() == View.VISIBLE);
        assertEquals("Playing on Living Room TV", text(page.getContentView(), R.id.device_playing_on));
        page.findView(R.id.select_device_action).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // the TV is gone: a scan shows "no device"
        MediaRenderers.remove(TV);
        ((View) header.findViewById(R.id.scan_action)).performClick();
        // With no renderer the grid still has two items, but the view type of item 1 is below
        // -1000; that row is the empty row showing "No device found".
        Dialogs.await(() -> grid.getAdapter().getItemCount() == 2 && grid.getAdapter().getItemViewType(1) < -1000);
        laidOut(grid);
        assertEquals("No device found", text(grid.findViewHolderForAdapterPosition(1).itemView, R.id.content_empty_tv));
    }

    @Test
    public void remotePlayToThenATapOnASongPlaysItOnTheDeviceAndMarksIt() throws Exception {
        // An empty mp3 in the Music folder of external storage is the one item the selection list
        // shows.
        File song = new File(Environment.getExternalStorageDirectory(), "Music/road.mp3");
        song.getParentFile().mkdirs();
        song.createNewFile();
        // the devices page: the current device's detail, "remote play to"
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dlna_device://"))).setup().get();
        final RecyclerView grid = laidOut(explorer.getCurrentPage().findView(R.id.device_grid_view));
        Dialogs.await(() -> grid.getAdapter().getItemCount() == 2);
        DlnaDevice tv = DlnaManager.getInstance().getCurrentDevice();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Same path as the first test: the row click opens the detail dialog, its item 1 starts
        // the selection activity, and the recorded intent is used to build that activity.
        laidOut(grid).findViewHolderForAdapterPosition(1).itemView.performClick();
        laidOut(Dialogs.first(Dialogs.latest(), RecyclerView.class)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        DlnaDeviceFileSelectActivity select = Robolectric.buildActivity(DlnaDeviceFileSelectActivity.class, intent).setup().get();
        final RecyclerView list = laidOut(select.findViewById(R.id.transfer_select_recycler_view));
        Dialogs.await(() -> list.getAdapter().getItemCount() == 1);
        laidOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("road.mp3", text(row, R.id.item_music_name));
        // Before anything plays, the row's on mark is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.item_music_on).getVisibility());

        row.performClick();
        // First waits until the device reports the song's path as its current URL.
        Dialogs.await(() -> song.getAbsolutePath().equals(tv.getCurrentUrl()));
        // the row is marked when the play's result reaches the main thread, a moment after the device has the song
        Dialogs.await("the row's on mark", () -> laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_music_on).getVisibility() == View.VISIBLE);

        // With the first renderer marked unreachable, the next tap fails and the failure is shown
        // as a toast.
        MediaRenderers.search().get(0).reachable = false;
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialogs.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not play on the device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceNotificationOpensDevicesPage() throws Exception {
        DlnaManager.getInstance();
        DlnaCore.getInstance().search();
        Dialogs.await(() -> true);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up with the notification layout's resource id as its id, and
        // its RemoteViews are inflated to read the title.
        Notification n = shadowOf(nm).getNotification(R.layout.dlna_notification_style);
        assertNotNull(n);
        ViewGroup shown = (ViewGroup) n.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("Find device Living Room TV", text(shown, R.id.dlna_notifi_txt_title));

        // The intent saved in the content PendingIntent, replayed into a new activity, opens the
        // devices page.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, tap).setup().get();
        assertTrue(activity.getCurrentPage() instanceof CastDevicePage);

        // After the activity moves to "/", the DLNA_NOTIFY broadcast carrying the same id brings
        // the devices page back.
        activity.openPath("/");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ez.explorer.pop.intent.DLNA_NOTIFY")
                .putExtra("dlna_notification_id_key", R.layout.dlna_notification_style));
        Dialogs.await(() -> activity.getCurrentPage() instanceof CastDevicePage);
        assertTrue(activity.getCurrentPage() instanceof CastDevicePage);
    }

    @Test
    public void homeCardListsDevicesOrShowsIntroCardUnderItsCap() throws Exception {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        RecyclerView home = laidOut(activity.getCurrentPage().findView(R.id.homePageContentView));
        // The home item at adapter position 2 is the device card. It fills in asynchronously, so
        // the test waits for find_device_rl to show.
        final View card = home.findViewHolderForAdapterPosition(2).itemView;
        Dialogs.await(() -> card.findViewById(R.id.find_device_rl).getVisibility() == View.VISIBLE);
        RecyclerView devices = laidOut(card.findViewById(R.id.device_list_exlayout));
        assertEquals(1, devices.getAdapter().getItemCount());
        // With a device found, ll_charge is hidden, and tapping the device leads to the same
        // selection activity.
        assertEquals(View.GONE, card.findViewById(R.id.ll_charge).getVisibility());
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        laidOut(Dialogs.first(Dialogs.latest(), RecyclerView.class)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(DlnaDeviceFileSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MediaRenderers.remove(TV);
        // With no device, each new DlnaDevicePanel shows ll_charge on its first three showings and
        // hides it from the fourth on. Each round builds one panel and waits for its progress view
        // to hide before reading it.
        for (int shown = 1; shown <= 4; shown++) {
            final View empty = new DlnaDevicePanel(activity).itemView;
            Dialogs.await(() -> empty.findViewById(R.id.main_load_device_progress).getVisibility() == View.GONE);
            assertEquals(shown <= 3 ? View.VISIBLE : View.GONE, empty.findViewById(R.id.ll_charge).getVisibility());
        }
    }
}

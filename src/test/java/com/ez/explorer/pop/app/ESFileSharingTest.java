package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ESFileSharingTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
    }

    @Test
    public void shareIntentOffersLanOrCloudAndCloudRefusesSeveralFiles() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Locale.setDefault(Locale.CHINA);
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(Uri.parse("file:///sdcard/a.jpg"), Uri.parse("file:///sdcard/b.jpg"))));
        assertEquals(ESFileSharingActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(send, 0).stream().filter(r -> r.activityInfo.name.contains("ESFile")).findFirst().get().activityInfo.name);
        ESFileSharingActivity activity = Robolectric.buildActivity(ESFileSharingActivity.class, send).setup().get();
        Dialog chooser = Dialogs.latest();
        ListView items = Dialogs.first(chooser, ListView.class);

        items.performItemClick(null, 1, 1);
        assertEquals(activity.getString(R.string.pcs_share_multiple_refused), ShadowToast.getTextOfLatestToast());

        items.performItemClick(null, 0, 0);
        Intent lan = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalFileSharingActivity.class.getName(), lan.getComponent().getClassName());
        assertEquals(2, lan.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}

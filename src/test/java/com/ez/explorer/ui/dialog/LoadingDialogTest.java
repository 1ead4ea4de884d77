package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void howTheDialogEndedReachesItsCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> told = new ArrayList<>();
        for (boolean cancelled : new boolean[]{true, false}) {
            LoadingDialog dialog = LoadingDialog.create(activity);
            dialog.setLoadingCallback(new LoadingDialog.LoadingCallback() {
                public void onCancelled() { told.add("cancelled"); }
                public void onDismissed() { told.add("dismissed"); }
                public void onFailed() { told.add("failed"); }
            });
            dialog.show();
            if (cancelled) {
                dialog.cancel();
            }
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("cancelled", "dismissed"), told);
    }
}

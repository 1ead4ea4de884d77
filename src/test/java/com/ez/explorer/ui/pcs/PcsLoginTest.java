package com.ez.explorer.ui.pcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.webkit.WebView;

import com.baidu.sapi2.utils.enums.SocialType;
import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class PcsLoginTest {
    private final List<Object[]> results = new ArrayList<>();
    private final PcsLoginDialog.LoginCallback callback = (success, account, token) -> results.add(new Object[]{success, token});
    private FileExplorerActivity activity;

    @Before
    public void setUp() {
        PcsCache.getInstance().setToken(null);
        activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        PopSettings.pcsEnabled = false;
    }

    @Test
    public void loginPageOfTheStandInEndsNotLoggedIn() throws Exception {
        PcsLoginDialog dialog = new PcsLoginDialog(activity);
        dialog.setListener(callback);
        dialog.show();
        assertTrue(dialog.isShowing());
        Dialogs.await(() -> !results.isEmpty());
        assertEquals(Boolean.FALSE, results.get(0)[0]);
        assertFalse(dialog.isShowing());
        assertFalse(PcsCache.getInstance().isLoggedIn());
    }

    @Test
    public void promptAsksToExitContinueOrTryAgain() throws Exception {
        PcsLoginPrompt prompt = new PcsLoginPrompt(activity);
        prompt.setListener(callback);
        prompt.show();
        Dialogs.await(() -> Dialogs.latest() != prompt);
        Dialog exit = Dialogs.latest();
        assertTrue(exit instanceof PcsExitDialog);
        assertNotNull(Dialogs.withText(exit, activity.getString(R.string.exist_pcs_register_info)));
        exit.findViewById(R.id.button_continue).performClick();
        assertFalse(exit.isShowing());
        assertTrue(results.isEmpty());

        prompt.showExitDialog();
        Dialogs.latest().findViewById(R.id.button_try).performClick();
        Dialogs.await(() -> !results.isEmpty());
        assertEquals(Boolean.FALSE, results.get(results.size() - 1)[0]);
    }

    @Test
    public void savedTokenCountsAsLoggedInAndRefreshesTheCloudPage() throws Exception {
        File cloud = Environment.getExternalStorageDirectory();
        cloud.mkdirs();
        activity.openPath(cloud.getAbsolutePath());
        PopSettings.pcsEnabled = true;
        AppSettings.getInstance().setAccount("ann", "t0k");
        assertTrue(new File(cloud, "fresh.txt").createNewFile());

        PcsDirectLoginDialog direct = new PcsDirectLoginDialog(activity);
        direct.setCallback(callback);
        direct.start();
        Dialogs.await(() -> !results.isEmpty());
        assertEquals(Boolean.TRUE, results.get(0)[0]);
        assertEquals("t0k", PcsCache.getInstance().getToken());
        assertEquals("fresh.txt", activity.getCurrentPage().getEntries().get(0).getName());
    }

    @Test
    public void socialSignInReturnsTheStandInsRefusal() throws Exception {
        PcsLoginDialog dialog = new PcsLoginDialog(activity);
        dialog.show();
        WebView page = PcsLoginDialog.getWebView(dialog);
        String qq = "social:" + SocialType.QQ.getType();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(qq));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, qq);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        assertEquals(SocialType.QQ, started.intent.getSerializableExtra("social_type"));

        SocialLoginActivity social = Robolectric.buildActivity(SocialLoginActivity.class, started.intent).setup().get();
        Dialogs.await(social::isFinishing);
        assertEquals(1002, shadowOf(social).getResultCode());
        assertEquals(-1, shadowOf(social).getResultIntent().getIntExtra("result_code", 0));
        assertNotNull(shadowOf(social).getResultIntent().getStringExtra("result_msg"));
    }
}

/*
 * Builds a tabbed picker whose six select fragments live in the tabs array and are shown by a
 * ViewPager with a TabLayout. Select all, invert and clear act on the visible page through
 * current(). The Send button's count and enabled state come from getSelectedFiles, which gathers
 * the picks of every tab. Each button action and each selection callback from the fragments ends
 * in onSelectionChanged, so the count stays in step. Back goes to the visible fragment first and
 * closes the screen only when that fragment does not consume it.
 */
package com.ez.explorer.pop.app.filetransfer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.List;

import app.promo.AppSelectFragment;
import app.promo.BaseSelectFragment;
import app.promo.DocumentSelectFragment;
import app.promo.FolderSelectFragment;
import app.promo.ImageSelectFragment;
import app.promo.MusicSelectFragment;
import app.promo.ThemedBaseActivity;
import app.promo.VideoSelectFragment;

/**
 * Picks the files to send: tabs of apps, images, documents, music, videos and a folder browser;
 * select all, invert and clear act on the open tab; Send takes the picks of every tab.
 */
public class TransferFileSelectActivity extends ThemedBaseActivity implements BaseSelectFragment.SelectListener {
    /**
     * Index order matters: position 5 must stay the FolderSelectFragment because onCreate casts
     * it, and positions line up with the titles in sender_select_tabs.
     */
    private final BaseSelectFragment[] tabs = {new AppSelectFragment(), new ImageSelectFragment(), new DocumentSelectFragment(),
            new MusicSelectFragment(), new VideoSelectFragment(), new FolderSelectFragment()};
    private ViewPager pager;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isReady()) {
            return;
        }
        setContentView(R.layout.transfer_file_select);
        setSupportActionBar((android.support.v7.widget.Toolbar) findViewById(R.id.toolbar_top));
        setTitle(R.string.sender_send_file_title);
        ((FolderSelectFragment) tabs[5]).setRootPath(AppSettings.getInstance().getStoragePath());
        final String[] titles = getResources().getStringArray(R.array.sender_select_tabs);
        pager = (ViewPager) findViewById(R.id.view_pager);
        // A limit equal to the tab count keeps every page alive off screen, so no tab's selection
        // is lost while another tab is shown.
        pager.setOffscreenPageLimit(tabs.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After the activity is recreated, the FragmentManager hands back the restored
                // fragment instead of calling getItem. The array is overwritten with the instance
                // really shown; otherwise current() and getSelectedFiles would read fresh, empty
                // fragments.
                Object item = super.instantiateItem(container, position);
                tabs[position] = (BaseSelectFragment) item;
                return item;
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the picks of all tabs, not only the visible one.
                FileTransferSendActivity.sendFiles(TransferFileSelectActivity.this, getSelectedFiles(), true);
            }
        });
        findViewById(R.id.btn_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current().selectAll();
                onSelectionChanged();
            }
        });
        findViewById(R.id.btn_invert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current().invertSelection();
                onSelectionChanged();
            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current().clearSelection();
                onSelectionChanged();
            }
        });
        // Sets the first state: with nothing picked, Send shows a count of 0 and is disabled.
        onSelectionChanged();
    }

    private BaseSelectFragment current() {
        return tabs[pager.getCurrentItem()];
    }

    /**
     * Tabs whose adapter is still null are skipped. Results are appended tab by tab in tab order,
     * with no de-duplication across tabs.
     */
    public List<FileEntry4> getSelectedFiles() {
        List<FileEntry4> out = new ArrayList<>();
        for (BaseSelectFragment f : tabs) {
            if (f.getAdapter() != null) {
                out.addAll(f.getSelectedFiles());
            }
        }
        return out;
    }

    /** Send shows how many files are picked and works only with some. */
    public void onSelectionChanged() {
        int n = getSelectedFiles().size();
        sendButton.setEnabled(n > 0);
        sendButton.setText(getString(R.string.sender_send_count, n));
    }

    public void onFileListRefreshed() {
        onSelectionChanged();
    }

    @Override
    public void onActionRequested(int action) {
        onSelectionChanged();
    }

    @Override
    public void onRefreshDone() {
        onSelectionChanged();
    }

    @Override
    public void onBackPressed() {
        // The visible fragment gets the first chance at Back. The activity closes only when the
        // fragment returns false.
        if (!current().handleBackPressed()) {
            super.onBackPressed();
        }
    }
}

package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.promo.AnalysisResult;
import app.promo.RedundantStats;

@RunWith(RobolectricTestRunner.class)
public class AnalysisPageTest {
    private static void write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void storageAnalysisShowsStepsThenCardsFromTheFiles() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        write(new File(storage, "Movies/big.mp4"), 11 * 1024 * 1024);
        try (RandomAccessFile mp4 = new RandomAccessFile(new File(storage, "Movies/big.mp4"), "rw")) {
            mp4.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        }
        write(new File(storage, "Download/a.jpg"), 300);
        write(new File(storage, "DCIM/copy.jpg"), 300);
        write(new File(storage, "debug.log"), 20);
        write(new File(storage, "DCIM/.thumbnails/t.jpg"), 20);
        write(new File(storage, "Music/song.mp3"), 50);

        ShadowStatFs.registerStats(AppConstants.getStoragePath(), 1000, 250, 250);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        AnalysisCtrl.getInstance().analyze(storage.getAbsolutePath(), null, "test");
        AnalysisPageView page = (AnalysisPageView) activity.getCurrentPage();
        RecyclerView steps = (RecyclerView) page.findView(R.id.analysis_loading_popview_lst);
        assertEquals(9, steps.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findView(R.id.analysis_loading_popview_rlt_loading).getVisibility());

        awaitAnalysis();
        assertTrue(AnalysisCtrl.getInstance().isAnalyzed());
        assertEquals(View.VISIBLE, page.findView(R.id.analysis_container).getVisibility());
        assertEquals(View.GONE, page.findView(R.id.analysis_loading_popview_rlt_loading).getVisibility());

        AnalysisResult large = null, junk = null, duplicate = null, redundant = null;
        for (AnalysisResult r : AnalysisCtrl.getInstance().getResults()) {
            if ("largefile".equals(r.getKey())) large = r;
            if ("junk".equals(r.getKey())) junk = r;
            if ("duplicate".equals(r.getKey())) duplicate = r;
            if ("redundancy".equals(r.getKey())) redundant = r;
        }
        assertEquals(1, large.getValue("count"));
        assertEquals(1, junk.getValue("count"));
        assertEquals(2, duplicate.getValue("count"));
        assertEquals(1, redundant.getValue("count"));
        assertEquals(Arrays.asList("debug.log"), names(((RedundantStats) AnalysisCtrl.getResult(storage.getAbsolutePath(), "redundancy", 2))
                .getGroupMap().get("log://")));

        RecyclerView cards = (RecyclerView) page.findView(R.id.recyclerview);
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 4000);
        assertEquals(9, cards.getAdapter().getItemCount());
        View first = cards.getLayoutManager().findViewByPosition(0);
        assertEquals(activity.getString(R.string.analysis_overview_card_title),
                ((TextView) first.findViewById(R.id.analysis_card_title)).getText().toString());
        String overview = ((TextView) first.findViewById(R.id.analysis_card_summary)).getText().toString();
        assertTrue(overview.contains("11"));
        assertTrue(overview.contains(FileSizeFormatter.formatSize(750 * 4096L) + " / " + FileSizeFormatter.formatSize(1000 * 4096L)));
        View largeRow = cards.getLayoutManager().findViewByPosition(AnalysisCtrl.getInstance().getResults().indexOf(large));
        assertEquals("Large files", ((TextView) largeRow.findViewById(R.id.analysis_card_title)).getText().toString());
        View junkRow = cards.getLayoutManager().findViewByPosition(4);
        assertEquals(page.getContext().getString(R.string.analysis_card_summary, 1, "20 B"),
                ((TextView) junkRow.findViewById(R.id.junk_file_size)).getText().toString());

        page.findView(R.id.ll_analysis_catgory_content).performClick();
        ListView paths = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        int music = PathUtils.getStoragePaths().size() + 1;
        paths.performItemClick(null, music, music);
        assertEquals("music://", AnalysisCtrl.getInstance().getAnalysisPath());
        assertTrue(AnalysisCtrl.getInstance().isAnalyzing());
        awaitAnalysis();
        for (AnalysisResult r : AnalysisCtrl.getInstance().getResults()) {
            if ("allfile".equals(r.getKey())) {
                assertEquals(1, r.getValue("count"));
                assertEquals(50L, r.getValue("size"));
            }
        }
    }

    private static void awaitAnalysis() throws InterruptedException {
        for (int i = 0; i < 50 && AnalysisCtrl.getInstance().isAnalyzing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out waiting for the analysis", !AnalysisCtrl.getInstance().isAnalyzing());
    }

    private static List<String> names(List<FileEntry4> files) {
        List<String> names = new ArrayList<>();
        for (FileEntry4 f : files) {
            names.add(f.getName());
        }
        return names;
    }
}

/*
 * Fills the summary card of a storage analysis. While the result is still loading, it shows only a
 * progress bar. Otherwise it totals the space of the matching storage roots, reads six category
 * sizes from the result, and derives the space outside them. It then draws coloured legend entries
 * and a pie chart. bind stores the numbers in the shared sizes, typeNames, barMaxWidth and context
 * fields, which showContent and its helpers read, so those helpers depend on bind having run
 * first.
 */
package com.ez.explorer.pop.app.analysis.viewholders;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.util.FileSizeFormatter;

import app.promo.AnalysisResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalysisResultGeneralViewHolder extends AnalysisBaseViewHolder {

    private Context context;
    private String path;

    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private Button scanButton;
    private AnalysisResultGeneralPieView pieView;
    private ProgressBar loadingBar;
    private TextView hintText;

    // 图标颜色ID
    private final int[] colorResIds = new int[]{R.color.analysis_result_general_pic_color, R.color.analysis_result_general_doc_color,
            R.color.analysis_result_general_music_color, R.color.analysis_result_general_app_color, R.color.analysis_result_general_video_color,
            R.color.analysis_result_general_other_color, R.color.analysis_result_general_remain_color};
    /**
     * Resolved theme colours. Indices 0–5 match the six legend swatches in viewIds, and index 6,
     * which has no swatch, is used only by the pie chart.
     */
    private int[] colors;

    private String[] typeNames;
    /**
     * Eight slots, overwritten on each bind: 0–5 hold the picture, document, audio, app, video and
     * other totals, 6 the uncovered space and 7 the total.
     */
    private long[] sizes;
    private String sizeValue;
    private final int[] viewIds = new int[]{R.id.analysis_result_general_view_pic, R.id.analysis_result_general_view_doc, R.id.analysis_result_general_view_music,
            R.id.analysis_result_general_view_app, R.id.analysis_result_general_view_video,
            R.id.analysis_result_general_view_other};
    private final int[] sizeTextIds = new int[]{R.id.analysis_result_general_txt_pic_size, R.id.analysis_result_general_txt_doc_size, R.id.analysis_result_general_txt_music_size,
            R.id.analysis_result_general_txt_app_size, R.id.analysis_result_general_txt_video_size, R.id.analysis_result_general_txt_other_size};
    private final int[] typeTextIds = new int[]{R.id.analysis_result_general_txt_pic, R.id.analysis_result_general_txt_doc, R.id.analysis_result_general_txt_music,
            R.id.analysis_result_general_txt_app, R.id.analysis_result_general_txt_video, R.id.analysis_result_general_txt_other};
    private TextView typeText, sizeText;
    /**
     * Pixel width available to one legend entry (type label plus size text).
     */
    private int barMaxWidth;

    public AnalysisResultGeneralViewHolder(View itemView) {
        super(itemView);
        findViews();
        initArrays();
    }

    @Override
    public void bind(AnalysisResult resultItem, Context context) {
        this.context = context;

        this.path = resultItem.getPath();

        // Only a result that is loading and not yet finished shows the spinner. The legend columns
        // become INVISIBLE rather than GONE, so they keep their space.
        if (!resultItem.isFinished() && resultItem.isLoading()) {
            leftLayout.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
        } else {

            // Each root's space is the product of elements 0 and 2 of getStorageStats, summed over
            // every root the path lies under; for "/" every root counts.
            long realsize = 0;
            for (String rootpath : PathUtils.getStorageRoots()) {
                if (path.startsWith(rootpath) || path.equals("/")) {
                    long[] size = FileSizeFormatter.getStorageStats(rootpath);
                    realsize += size[0] * size[2];
                }
            }

            sizes[sizes.length - 1] = realsize;
            // Only slots 0–5 are cleared, so the total just stored in slot 7 survives. Categories
            // missing from this result then show 0 instead of values left by an earlier bind of
            // this recycled holder.
            Arrays.fill(sizes, 0, 6, 0L);

            // getValue must return a Long for these keys, or the cast throws.
            if (resultItem.getValue("img") != null) {
                sizes[0] = (Long) resultItem.getValue("img");
            }
            if (resultItem.getValue("doc") != null) {
                sizes[1] = (Long) resultItem.getValue("doc");
            }
            if (resultItem.getValue("audio") != null) {
                sizes[2] = (Long) resultItem.getValue("audio");
            }
            if (resultItem.getValue("apk") != null) {
                sizes[3] = (Long) resultItem.getValue("apk");
            }
            if (resultItem.getValue("video") != null) {
                sizes[4] = (Long) resultItem.getValue("video");
            }
            if (resultItem.getValue("other") != null) {
                sizes[5] = (Long) resultItem.getValue("other");
            }
            // 6: space not covered by the categories, 7: total
            sizes[6] = sizes[7] - (sizes[0] + sizes[1] + sizes[2] + sizes[3] + sizes[4]
                    + sizes[5]);

            // If the categories add up to more than the measured total, the uncovered slot becomes
            // 0 and the total is raised to the category sum. For example, a total of 100 with
            // categories summing to 120 gives slot 6 = 0 and slot 7 = 120.
            if (sizes[6] < 0L) {
                sizes[6] = 0L;
                sizes[7] = sizes[0] + sizes[1] + sizes[2] + sizes[3] + sizes[4] + sizes[5];
            }
            typeNames = new String[]{this.context.getString(R.string.diskusage_type_pic),
                    this.context.getString(R.string.diskusage_type_doc),
                    this.context.getString(R.string.diskusage_type_audio),
                    this.context.getString(R.string.diskusage_type_apk),
                    this.context.getString(R.string.diskusage_type_video),
                    this.context.getString(R.string.diskusage_type_other),
                    this.context.getString(R.string.property_size)};

            // Screen width minus the pie's width and two of each margin dimension, halved. At 2 px
            // per dp on a 1080 px screen with a 400 px pie: 1080 − 400 − 2×(40+16+10+20) = 508,
            // which gives 254 px. The pie's layout width must be a fixed pixel value for this to
            // hold.
            barMaxWidth = (getScreenWidth() - (int) (pieView.getLayoutParams().width)
                    - context.getResources().getDimensionPixelSize(R.dimen.dp_20) * 2 - context
                    .getResources().getDimensionPixelSize(R.dimen.dp_8) * 2
                    - context.getResources().getDimensionPixelSize(R.dimen.dp_5) * 2 - context
                    .getResources().getDimensionPixelSize(R.dimen.dp_10)
                    * 2)
                    / 2;

            // The hint appears for any path that is not a storage root, and also for "/".
            if (!PathUtils.isStorageRoot(resultItem.getPath()) || (resultItem.getPath().equals("/"))) {
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(this.context.getString(R.string.analysis_allsdcard_hint));
            } else {
                hintText.setVisibility(View.GONE);
            }

            showContent();
        }
    }

    private void findViews() {
        leftLayout = (LinearLayout) itemView.findViewById(R.id.analysis_result_general_lin_left);
        rightLayout = (LinearLayout) itemView.findViewById(R.id.analysis_result_general_lin_right);
        scanButton = (Button) itemView.findViewById(R.id.analysis_result_general_btn_scan);
        pieView = (AnalysisResultGeneralPieView) itemView.findViewById(R.id.analysis_result_general_view_pie);
        loadingBar = (ProgressBar) itemView.findViewById(R.id.analysis_result_general_prg_loading);
        hintText = (android.widget.TextView) itemView.findViewById(R.id.tv_data_contains);
    }

    private void initArrays() {
        colors = new int[7];
        sizes = new long[8];
    }

    /**
     * Colours are resolved first because updatePieChart reads the colors array that tintColors
     * fills.
     */
    private void showContent() {
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        tintColors();
        for (int i = 0; i < typeTextIds.length; i++) {
            bindLegend(i);
        }
        updatePieChart();
    }

    /**
     * Measures one category's label and size text. When together they exceed barMaxWidth, the
     * label is narrowed to the remaining width; if the size alone fills it, the short size format
     * is used instead. With 254 px, a 180 px label and a 100 px size give a 154 px label, while a
     * 260 px size gives −6 and the short format. The last entry is never adjusted.
     */
    private void bindLegend(int arrayPos) {
        sizeValue = " " + FileSizeFormatter.formatSize(sizes[arrayPos]);

        typeText = (android.widget.TextView) itemView.findViewById(typeTextIds[arrayPos]);
        sizeText = (android.widget.TextView) itemView.findViewById(sizeTextIds[arrayPos]);

        int typeWidth = Math.round(typeText.getPaint().measureText(typeNames[arrayPos]));
        int sizeWidth = Math.round(sizeText.getPaint().measureText(sizeValue));
        int setWidth;

        if (arrayPos != typeTextIds.length - 1 && typeWidth + sizeWidth > barMaxWidth) {
            setWidth = barMaxWidth - sizeWidth;
            if (setWidth > 0) {
                ViewGroup.LayoutParams vgParams = typeText.getLayoutParams();
                vgParams.width = setWidth;
                typeText.setLayoutParams(vgParams);
            } else {
                sizeValue = " " + FileSizeFormatter.formatSizeShort(sizes[arrayPos]);
            }
        }

        sizeText.setText(sizeValue);
        typeText.setText(typeNames[arrayPos]);
    }

    /**
     * Each swatch's background must be a GradientDrawable, or the cast fails. The seventh colour
     * is resolved separately because it has no swatch.
     */
    private void tintColors() {
        GradientDrawable bgShape;

        for (int i = 0; i < viewIds.length; i++) {
            bgShape = (GradientDrawable) itemView.findViewById(viewIds[i]).getBackground();
            colors[i] = ThemeManager.getInstance().getColor(colorResIds[i]);
            bgShape.setColor(colors[i]);
        }
        colors[colors.length - 1] = ThemeManager.getInstance().getColor(colorResIds[colorResIds.length - 1]);
    }

    /**
     * For a storage root the pie gets all seven colours and all eight sizes, and per is the
     * percentage of the total taken by slots 0–5; 30 of 120 gives 25. For an app data path it gets
     * the app and uncovered colours with the app, uncovered and total sizes, and per stays 0. Any
     * other path passes empty lists.
     */
    private void updatePieChart() {
        List<Integer> pieColors = new ArrayList<>();
        List<Long> pieData = new ArrayList<>();
        float per = 0;
        if (PathUtils.isStorageRoot(path)) {
            for (int i = 0; i < colors.length; i++) {
                pieColors.add(colors[i]);
            }
            long s = 0;
            for (int i = 0; i < sizes.length; i++) {
                pieData.add(sizes[i]);
                if (i < sizes.length - 2) {
                    s = (s + sizes[i]);
                }
            }

            // A zero total leaves per at 0 instead of dividing by zero.
            if (pieData.get(7) > 0) {
                per = (s * 1f / pieData.get(7) * 100f);
            }
        } else if (PathUtils.isAppDataPath(path)) {
            pieColors.add(colors[3]);
            pieColors.add(colors[6]);
            pieData.add(sizes[3]);
            pieData.add(sizes[6]);
            pieData.add(sizes[7]);

        }
        pieView.setColorAndData(pieColors, pieData, per);
    }

    private int getScreenWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

}

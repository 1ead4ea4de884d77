/*
 * Lists the analysis results as cards. A JunkAnalysisCard becomes a "clean now" row; every other
 * result becomes a CardHolder. Until a result is finished its text stays blank and a tap does
 * nothing. Once finished, summary builds the text from the result's values, and a tap opens the
 * detail page if the result has files. After release the list is empty and loadCards stops
 * refreshing or reporting.
 */
package app.promo;

import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.app.analysis.AnalysisResultDetailActivity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.AppAnalyzer;
import com.ez.explorer.pop.app.analysis.viewholders.CleanButtonViewHolder;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.fs.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The cards of the analysis page, one row each: title, and what the analysis found. */
public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Parallel to OVERVIEW_NAMES: the entry at the same index names the same category.
     */
    private static final String[] OVERVIEW_KEYS = {"img", "doc", "audio", "apk", "video", "other"};
    private static final int[] OVERVIEW_NAMES = {R.string.diskusage_type_pic, R.string.diskusage_type_doc, R.string.diskusage_type_audio,
            R.string.diskusage_type_apk, R.string.diskusage_type_video, R.string.diskusage_type_other};
    private final Context context;
    private final List<AnalysisResult> results = new ArrayList<>();
    private boolean released;
    public String openFrom;

    public CategoryListAdapter(Context context) {
        this.context = context;
    }

    public void setResults(List<AnalysisResult> list) {
        results.clear();
        results.addAll(list);
        notifyDataSetChanged();
    }

    public void addResult(AnalysisResult result) {
        // contains uses equals, so an equal result is not added twice. The list is refreshed
        // either way.
        if (!results.contains(result)) {
            results.add(result);
        }
        notifyDataSetChanged();
    }

    public void addResults(Object[] list) {
        for (Object o : list) {
            // Every element must be an AnalysisResult, or the cast throws.
            addResult((AnalysisResult) o);
        }
    }

    /** Shows the slot's cards once the results are in; reports the cards shown. */
    public void loadCards(String slot, boolean show) {
        if (show && !released) {
            notifyDataSetChanged();
            // The event value is "slot:count:openFrom"; for example, slot "top", 5 results and
            // openFrom "home" give "top:5:home".
            StatisticsManager.getInstance().reportEvent("analyze_cards_show", slot + ":" + results.size() + ":" + openFrom);
        }
    }

    public void onPause() {
        StatisticsManager.getInstance().reportEvent("analyze_cards_pause", String.valueOf(results.size()));
    }

    public void release() {
        released = true;
        results.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the junk row and type 0 an ordinary card; onCreateViewHolder inflates the
        // matching layout.
        return results.get(position) instanceof JunkAnalysisCard ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new CleanButtonViewHolder(LayoutInflater.from(context).inflate(R.layout.analysis_clean_button_item, parent, false));
        }
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.analysis_card_item, parent, false));
    }

    /** The junk card is the "clean now" row: its junk size, a tap opens the junk list, its Clean button the junk clean list. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnalysisResult result = results.get(position);
        if (holder instanceof CardHolder) {
            ((CardHolder) holder).bind(result);
            return;
        }
        CleanButtonViewHolder clean = (CleanButtonViewHolder) holder;
        clean.bind(result, context);
        ((TextView) clean.itemView.findViewById(R.id.analysis_card_title)).setText(result.getTitleRes());
        // The junk size stays blank until the analysis is finished.
        clean.junkSizeView.setText(result.isFinished() ? summary(result) : "");
        clean.itemView.setOnClickListener(opener(result));
        clean.itemView.findViewById(R.id.clean_now_layout).setOnClickListener(v -> JunkCleanAdapter.show(context));
    }

    private View.OnClickListener opener(AnalysisResult result) {
        // Returns null when the result is unfinished or has no "files" value, so a reused row
        // loses any earlier tap action.
        return !result.isFinished() || result.getValue("files") == null ? null : v -> AnalysisResultDetailActivity.start(
                context, AnalysisCtrl.getInstance().getAnalysisPath(), result.getKey(), result.getTitleRes());
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /** The card's text: the category sizes for the overview, else the count and size of its files. */
    String summary(AnalysisResult result) {
        // The overview card shows a used / total pair when "used" is present, then one name and
        // size for each of the six categories, joined by ", ". A missing category size is shown as
        // 0.
        if ("pandect".equals(result.getKey())) {
            List<String> parts = new ArrayList<>();
            if (result.getValue("used") != null) {
                parts.add(context.getString(R.string.diskusage_used) + " " + FileSizeFormatter.formatSize((Long) result.getValue("used"))
                        + " / " + FileSizeFormatter.formatSize((Long) result.getValue("total")));
            }
            for (int i = 0; i < OVERVIEW_KEYS.length; i++) {
                Long size = (Long) result.getValue(OVERVIEW_KEYS[i]);
                parts.add(context.getString(OVERVIEW_NAMES[i]) + " " + FileSizeFormatter.formatSize(size == null ? 0 : size));
            }
            return android.text.TextUtils.join(", ", parts);
        }
        List<?> permissions = (List<?>) result.getValue("permissions");
        // A permissions result lists the customDes of each permission, joined by ", ".
        if (permissions != null) {
            List<String> names = new ArrayList<>();
            for (Object p : permissions) {
                names.add(((AppAnalyzer.PermissionInfo) p).customDes);
            }
            return android.text.TextUtils.join(", ", names);
        }
        if (result.getValue("memory") != null) {
            // A memory result fills the memory card string with the process count and the
            // formatted memory size.
            return context.getString(R.string.analysis_card_memory, result.getValue("processes"),
                    FileSizeFormatter.formatSize((Long) result.getValue("memory")));
        }
        // For any other result, a missing count or size is shown as 0.
        Integer count = (Integer) result.getValue("count");
        Long size = (Long) result.getValue("size");
        return context.getString(R.string.analysis_card_summary, count == null ? 0 : count,
                FileSizeFormatter.formatSize(size == null ? 0 : size));
    }

    class CardHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;
        final View loading;

        CardHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.analysis_card_title);
            text = (TextView) view.findViewById(R.id.analysis_card_summary);
            loading = view.findViewById(R.id.analysis_loadingview);
        }

        void bind(AnalysisResult result) {
            // Uses the string resource when the id is positive, else the result's key.
            title.setText(result.getTitleRes() > 0 ? context.getString(result.getTitleRes()) : result.getKey());
            // The loading view shows until the result is finished.
            loading.setVisibility(result.isFinished() ? View.GONE : View.VISIBLE);
            text.setText(result.isFinished() ? summary(result) : "");
            itemView.setOnClickListener(opener(result));
        }
    }
}

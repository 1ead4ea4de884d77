/*
 * Adapter variant that inflates one layout with AnalysisFileSettingViewHolder for every row,
 * ignoring the view types computed by the base class. Checkbox taps go to OnFileClickListener
 * instead of toggling selection, so selectedItems and totalSize are not updated by taps. Row taps
 * still go to onItemOpen, and no long-click handler is attached.
 */
package app.promo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.viewholders.AnalysisFileSettingViewHolder;


public class FileGridAdapter extends AnalysisAdapter {
    private OnFileClickListener clickListener;

    public FileGridAdapter(Context context, int mode, String title) {
        super(context, mode, title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored here, but the base getItemViewType still runs for each row.
        View viewV = LayoutInflater.from(context).inflate(R.layout.analysis_result_file_grid_item, parent, false);
        return new AnalysisFileSettingViewHolder(context, viewV, title);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AnalysisItem analysisItem = getItem(position);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes checkbox taps do nothing.
                if (FileGridAdapter.this.clickListener != null) {
                    FileGridAdapter.this.clickListener.onFileClick(analysisItem);
                }
            }
        };

        // 布局
        ((AnalysisFileSettingViewHolder) holder).bindSettingItem(analysisItem);
        ((AnalysisFileSettingViewHolder) holder).checkBox.setOnClickListener(clickListener);

        // 点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onItemOpen(analysisItem);
                }
            }
        });

    }

    /**
     * Replaces any earlier listener; holders bound afterwards read the field when clicked.
     */
    public void setOnFileClickListener(OnFileClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnFileClickListener {
        void onFileClick(AnalysisItem item);
    }
}

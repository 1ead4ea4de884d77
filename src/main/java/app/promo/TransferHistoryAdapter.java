/*
 * Supplies the holders for the transfer history list. The base adapter asks for a group or a
 * history holder, and the bind methods cast the holder back and delegate to it. Groups get their
 * data and expanded flag, and history rows get the entry with its ChildInfo.
 */
package app.promo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.view.FileSendPage;

/**
 * Adapter for the transfer history list. Group rows are FileSendPage.HistoryGroup headers and
 * child rows are FileEntry3 entries.
 */
public class TransferHistoryAdapter extends BaseRecyclerAdapter<FileSendPage.HistoryGroup, FileEntry3>
{
    /**
     * Declares no methods; the adapter only stores the instance it is given.
     */
    public interface HistoryListener
    {

    }
    private HistoryListener listener;

    public TransferHistoryAdapter(Context context, HistoryListener listener)
    {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createGroupHolder(ViewGroup parent)
    {
        // Both layouts are inflated without a parent, so the layout attributes on their XML roots
        // are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.file_transfer_group_item, null);
        return new HistoryGroupHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createHistoryHolder(ViewGroup parent)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.file_transfer_history_item, null);
        return new HistoryItemHolder(view);
    }

    @Override
    public void bindGroupHolder(RecyclerView.ViewHolder holder, GroupInfo type, FileSendPage.HistoryGroup data, boolean isExpanded)
    {
        HistoryGroupHolder groupHolder = (HistoryGroupHolder) holder;
        groupHolder.bind(data, isExpanded);
    }

    @Override
    public void bindHistoryHolder(RecyclerView.ViewHolder holder, ChildInfo type, FileEntry3 item)
    {
        HistoryItemHolder historyHolder = (HistoryItemHolder) holder;
        historyHolder.bind(item, type);
    }

    /**
     * Does nothing on recycle; the next bind call refills a reused holder.
     */
    @Override
    public void recycleHolder(RecyclerView.ViewHolder holder)
    {

    }

}

package app.promo;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A list row that inflates its own layout and hands it to bindViews once, at construction;
 * onDataChanged passes new data on to bindData.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected final Context context;
    /** The context when it is an activity, else null. */
    protected final Activity activity;

    public BaseViewHolder(Context context, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, null));
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        bindViews(itemView);
    }

    protected abstract void bindViews(View itemView);

    public void bindData(Object data) {
    }

    public void onDataChanged(Object data) {
        bindData(data);
    }
}

package app.promo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

/** A row made from its own layout: the views are found once in initViews, the data set in bind. */
public abstract class BaseItemHolder extends RecyclerView.ViewHolder {
    protected final Context context;
    protected CheckBox checkBox;

    public BaseItemHolder(Context context, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, null));
        this.context = context;
        initViews(itemView);
    }

    protected abstract void initViews(View view);

    public abstract void bind(Object item);
}

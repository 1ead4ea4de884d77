package app.promo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A card holder that keeps the content of its first bind (its images stay as loaded).
 */
public abstract class BindOnceHolder extends RecyclerView.ViewHolder {
    private boolean bound;

    public BindOnceHolder(View itemView) {
        super(itemView);
    }

    public boolean bindsOnce() {
        return true;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }
}

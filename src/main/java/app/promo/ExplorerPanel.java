/*
 * Base for panels hosted by the explorer activity: bindView stores the given view, then passes it
 * to the subclass's onViewBound hook.
 */
package app.promo;

import android.view.View;

import com.ez.explorer.pop.view.FileExplorerActivity;

public abstract class ExplorerPanel {
    protected View contentView;
    protected FileExplorerActivity owner;

    protected abstract void onViewBound(View view);

    public ExplorerPanel(FileExplorerActivity owner) {
        this.owner = owner;
    }

    public void bindView(View view) {
        this.contentView = view;
        onViewBound(this.contentView);
    }

}

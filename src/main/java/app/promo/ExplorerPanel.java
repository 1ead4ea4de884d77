package app.promo;

import android.view.View;

import com.ez.explorer.pop.view.FileExplorerActivity;

public abstract class ExplorerPanel {
    protected View contentView;
    protected FileExplorerActivity owner;

    protected abstract void onViewBound(View paramView);

    public ExplorerPanel(FileExplorerActivity paramFileExplorerActivity) {
        this.owner = paramFileExplorerActivity;
    }

    public void bindView(View paramView) {
        // The view is stored before the callback so subclasses can use contentView inside it.
        this.contentView = paramView;
        onViewBound(this.contentView);
    }

}

package app.promo;

import android.app.Activity;

import com.ez.explorer.ui.dialog.PropertyPage;
import com.ez.fs.FileEntry4;

/**
 * The property page of one entry, kept with the dialog that shows it.
 */
public class PropertyViewHolder extends PropertyPage {
    public PropertyViewHolder(Activity activity, FileEntry4 entry) {
        super(activity, entry);
    }

    @Override
    public android.view.View getRootView() {
        return getView();
    }
}

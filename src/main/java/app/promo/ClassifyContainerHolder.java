/*
 * Shows a list of prebuilt views as the children of one LinearLayout row. The base class inflates
 * the layout, initViews finds the container, and bind swaps in the views it is given.
 */
package app.promo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;

import java.util.List;

public class ClassifyContainerHolder extends BaseItemHolder
{
    private LinearLayout container;

    public ClassifyContainerHolder(Context context)
    {
        super(context, R.layout.file_transfer_item_classify);
    }

    @Override
    protected void initViews(View view)
    {
        container = (LinearLayout) itemView.findViewById(R.id.send_classify_container);
    }

    @Override
    public void bind(Object item)
    {
        // The item must be a List of View, and no view in it may have another parent, because
        // addView throws for a view that is already attached. Old children are removed first so
        // that rebinding does not stack views.
        List<View> views = (List<View>) item;
        container.removeAllViews();
        for (View v : views) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(v, params);
        }
    }
}

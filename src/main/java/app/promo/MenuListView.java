/*
 * Builds a vertical menu of rows from ActionMenuItem entries inside the container inherited from
 * BottomToolbar. Each added item is bound to an inflated row, recorded in items, and inserted at
 * the top or bottom with a one-pixel divider between rows. Taps go to the item's click listener
 * and long presses to the item itself.
 */
package app.promo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ESImageView;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;

public class MenuListView extends BottomToolbar {

    /**
     * Read only when a row is bound, so changing it through setShowIcons affects rows added
     * afterwards, not existing ones.
     */
    private boolean showIcons = true;

    public MenuListView(Context context, boolean light) {
        super(context, light);
        container = new LinearLayout(this.context);
        ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);

        // Icons start hidden in night mode.
        showIcons = !ThemeManager.getInstance().isNightMode();
    }

    @Override
    public void addMenuItem(final ActionMenuItem item) {
        // Prepends, so items added here appear newest on top.
        addItem(item, false);
    }

    public void addItem(final ActionMenuItem item, boolean addAfterLast) {
        final View itemView = ThemedLayoutInflater.wrap(context).inflate(R.layout.menu_list_item, null);

        // items keeps insertion order, which differs from the on-screen order when prepending.
        bindItemView(itemView, item, items.size());
        items.add(item);
        // A divider is added only when a row already exists, so n items get n-1 dividers. When
        // prepending, the divider goes to index 0 first and the row to index 0 above it, leaving
        // the divider between the new row and the old top row.
        if (((LinearLayout) container).getChildCount() != 0) {
            ImageView line = new ESImageView(context);
            line.setBackgroundResource(R.drawable.toolbar_more_content_sp);
            if (addAfterLast) {
                ((LinearLayout) container).addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            } else {
                ((LinearLayout) container).addView(line, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        if (addAfterLast) {
            ((LinearLayout) container).addView(itemView);
        } else {
            ((LinearLayout) container).addView(itemView, 0);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled rows and items without a listener ignore taps.
                if (itemView.isEnabled() && item.getOnMenuItemClickListener() != null) {
                    item.getOnMenuItemClickListener().onMenuItemClick(item);
                }

            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                item.performLongClick();
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
        itemView.setFocusable(true);

    }

    protected void bindItemView(final View v,
                                final ActionMenuItem item, int index) {
        item.setView(v);
        ImageView imgIcon = (ImageView) v.findViewById(R.id.item_icon);
        imgIcon.setVisibility(showIcons ? View.VISIBLE : View.GONE);
        TextView txtTitle = (TextView) v.findViewById(R.id.item_text);
        imgIcon.setImageDrawable(item.getIcon());
        txtTitle.setText(item.getTitle());
        txtTitle.setEnabled(false);
        txtTitle.setFocusable(false);
        imgIcon.setEnabled(false);
        imgIcon.setFocusable(false);
        // A caller-supplied tooltip action is kept; only a missing one gets the title toast.
        if (item.getTooltipAction() == null) {
            // 默认提示：显示菜单项标题
            item.setTooltipAction(new ActionMenuItem.TooltipAction() {

                @Override
                public void perform(ActionMenuItem item) {

                    ToastUtils.show(context, item.getTitle(), Toast.LENGTH_SHORT);
                }
            });
        }

    }

    public void setShowIcons(boolean show) {
        this.showIcons = show;
    }
}

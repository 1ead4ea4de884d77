/*
 * Lays out action menu items in two columns as popup content, with even indexes in the left column
 * and odd ones in the right, so item i sits in row i/2. setItems sizes the rows through
 * setRowCount, which lazily creates holders keyed by index and hides surplus ones, then binds each
 * item to its holder. A button click maps its tag back to an item, runs the item's action and
 * reports it to onItemSelected with the base offset added.
 */
package app.promo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class DoubleColumnMenu implements PopupOverlay.PopupContent {
    protected List<ActionMenuItem> items = new LinkedList<ActionMenuItem>();
    private Context context;
    /**
     * Added to the local index before onItemSelected; for example, base 10 and the third item
     * report 12.
     */
    private int baseIndex;
    private ThemeManager theme;

    private View rootView;

    private LinearLayout leftColumn;
    private LinearLayout rightColumn;
    /**
     * Number of rows currently shown; holders at index rowCount*2 and above stay in holders but
     * are hidden.
     */
    private int rowCount;

    /**
     * Holders are never removed once created: shrinking only hides them, and growing reuses them
     * before inflating new ones.
     */
    private SparseArray<ItemHolder> holders = new SparseArray<ItemHolder>();

    public class ItemHolder {
        private View view;
        private Button button;

        /**
         * Used when a holder is brought back into a row: it becomes visible and loses its old icon
         * and text.
         */
        public void reset() {
            view.setVisibility(View.VISIBLE);

            button.setCompoundDrawables(null, null, null, null);
            button.setText(null);
        }

        public void show() {
            view.setVisibility(View.VISIBLE);
        }

        public void hide() {
            view.setVisibility(View.GONE);
        }

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the holder index set in createHolder, and getItem returns null if items
            // has since shrunk below it.
            int index = (Integer) v.getTag();
            ActionMenuItem item = getItem(index);
            if (item != null) {
                item.performAction();
                onItemSelected(baseIndex + index, item);
            }
        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Every path returns true, so a long press is always consumed. With no long-click
            // action, the title is toasted, falling back to the title resource when getTitle is
            // null.
            if (v != null && v.getTag() != null) {
                int index = (Integer) v.getTag();
                ActionMenuItem item = getItem(index);
                if (item != null) {
                    if (context == null)
                        return true;
                    if (item.getLongClickAction() == null) {
                        CharSequence title = item.getTitle();
                        if (title == null) {
                            title = context.getString(item.getTitleRes());
                        }
                        ToastUtils.show(context, title, Toast.LENGTH_SHORT);

                        return true;
                    }
                    item.performLongClickAction();
                }
            } else {
                return true;
            }
            return true;
        }
    };

    public DoubleColumnMenu(Context context, int base) {
        super();
        this.context = context;
        this.baseIndex = base;
        theme = ThemeManager.getInstance();
        initViews();
    }

    private void initViews() {
        rootView = ThemedLayoutInflater.wrap(context).inflate(R.layout.double_column_menu, null);
        leftColumn = (LinearLayout) rootView.findViewById(R.id.left);
        rightColumn = (LinearLayout) rootView.findViewById(R.id.right);
    }

    protected ItemHolder createHolder(int index) {
        LinearLayout linearLayout = (LinearLayout) ThemedLayoutInflater.wrap(context)
                .inflate(R.layout.item_double_column_menu, null);
        Button btn = (Button) linearLayout.findViewById(R.id.button);
        linearLayout.findViewById(R.id.divider);
        ItemHolder holder = new ItemHolder();
        holder.view = linearLayout;
        holder.button = btn;
        // Both listeners find the item through this index tag, which matches the holder's key in
        // holders.
        holder.button.setTag(Integer.valueOf(index));
        holder.button.setOnClickListener(itemClickListener);
        holder.button.setOnLongClickListener(itemLongClickListener);
        return holder;
    }

    /**
     * Any exception from get, such as an index out of range, yields null.
     */
    public ActionMenuItem getItem(int index) {
        try {
            return items.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void setItems(List<ActionMenuItem> items) {
        this.items = items;
        final int length = items.size();

        // Rounds up: 5 items need 3 rows, and so 6 holders.
        int rows = (length + 1) / 2;
        // Holders are only created, reset or hidden when the row count changes; with the same
        // count they are just rebound.
        if (rows != this.rowCount) {
            setRowCount(rows);
        }

        for (int i = 0; i < length; i++) {
            ActionMenuItem item = items.get(i);
            ItemHolder holder = holders.get(i);
            bindItem(item, holder, i / 2 + 1 == rowCount);
        }
        // Odd count: the last slot gets a hidden placeholder so both columns stay aligned
        if (length % 2 == 1) {
            // With 5 items, holder 5 is bound to item 0 only to give it content, then made
            // INVISIBLE, which keeps its space in the right column, unlike GONE.
            ItemHolder holder = holders.get(length);
            if (holder != null) {
                bindItem(items.get(0), holder, false);
                holder.view.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setRowCount(int rowCount) {
        int oldCount = this.rowCount;
        // Growing from 2 to 3 rows visits indexes 4 and 5, creating any missing holder and adding
        // it to the left column if even, the right if odd.
        if (rowCount > oldCount) {
            int start = oldCount * 2;
            for (int i = start; i < rowCount * 2; i++) {
                ItemHolder holder = holders.get(i);
                if (holder == null) {
                    holder = createHolder(i);
                    holders.put(i, holder);
                    if (i % 2 == 0) {
                        leftColumn.addView(holder.view);
                    } else {
                        rightColumn.addView(holder.view);
                    }
                }
                holder.reset();
            }
        } else if (rowCount < oldCount) {
            // Shrinking from 3 to 1 row hides indexes 2 to 5 with GONE; they are reset if the rows
            // grow again.
            for (int i = rowCount * 2; i < this.rowCount * 2; i++) {
                ItemHolder holder = holders.get(i);
                holder.hide();
            }
        }
        this.rowCount = rowCount;
    }

    private void bindItem(ActionMenuItem item, ItemHolder holder, boolean isLast) {
        Button button = holder.button;
        Drawable icon = item.getIcon();
        // An item without a drawable gets one from its icon resource, tinted and stored back with
        // setTintedIcon.
        if (icon == null) {
            icon = theme.getDrawable2(item.getIconRes());
            icon = DrawableTintUtils.tint(icon, theme.getColor2(R.color.tint_popmenu_item_icon));
            item.setTintedIcon(icon);
        } else {
            // A DrawableWrapper is tinted in place and kept; any other drawable is replaced by the
            // result of tint.
            if(icon instanceof DrawableWrapper){
                DrawableTintUtils.tint(icon, theme.getColor2(R.color.tint_popmenu_item_icon));
            } else {
                icon = DrawableTintUtils.tint(icon, theme.getColor2(R.color.tint_popmenu_item_icon));
            }
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the icon is sized here to
        // the dp_20 dimension.
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
        icon.setBounds(0, 0, iconSize, iconSize);
        button.setCompoundDrawables(icon, null, null, null);

        CharSequence title = item.getTitle();
        if (title == null) {
            button.setText(item.getTitleRes());
        } else {
            button.setText(title);
        }

        // Making the holder visible also undoes a placeholder's INVISIBLE once a real item takes
        // that slot.
        holder.show();
    }

    public abstract void onItemSelected(int itemId, ActionMenuItem item);

    @Override
    public View getView() {
        return rootView;
    }
}

/*
 * Builds a horizontal LinearLayout of text buttons, one per menu id that a subclass's item map
 * holds and marks visible. Subclasses supply the items through getMenuMap and do their setup in
 * onInitialize, which the constructor calls once the layout and the default black text colour
 * exist. Each button carries its id as its view tag, which setEnabledItems matches against.
 * setItemTextColor recolours the existing buttons and stores the colour for buttons built later. A
 * tap runs the item's action and, when the toolbar was built to close itself, hides the whole row.
 */
package app.promo;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A row of toolbar buttons picked by id from the subclass's item map: a tap runs the item (and
 * hides the row when built to close itself), a long press shows the item's tooltip or toasts its
 * title. Text is light on a night theme.
 */
public abstract class PopupToolbar {
    protected final Activity context;
    protected final boolean lightText;
    private final boolean autoClose;
    private final LinearLayout view;
    private int textColor;

    public PopupToolbar(Activity context, boolean firstLoad) {
        this(context, firstLoad, false);
    }

    public PopupToolbar(Activity context, boolean firstLoad, boolean autoClose) {
        this.context = context;
        this.autoClose = autoClose;
        // True when the configuration's night-mode bits equal UI_MODE_NIGHT_YES; this class only
        // stores it, for subclasses to read.
        this.lightText = (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        this.view = new LinearLayout(context);
        this.textColor = context.getResources().getColor(android.R.color.black);
        // onInitialize runs inside this constructor, before a subclass's own field initializers,
        // so subclass fields are still at their defaults when it runs.
        onInitialize();
    }

    protected abstract void onInitialize();

    protected abstract Map<String, ActionMenuItem> getMenuMap();

    public View getView() {
        return view;
    }

    public void setItemTextColor(int colorRes) {
        textColor = context.getResources().getColor(colorRes);
        // The cast holds because setItems adds only the TextViews that createButton makes.
        for (int i = 0; i < view.getChildCount(); i++) {
            ((TextView) view.getChildAt(i)).setTextColor(textColor);
        }
    }

    /** Shows one button per id that the item map holds, in the given order. */
    public void setItems(String[] ids) {
        // Clearing first makes each call replace the row rather than extend it.
        view.removeAllViews();
        Map<String, ActionMenuItem> map = getMenuMap();
        for (String id : ids) {
            ActionMenuItem item = map.get(id);
            // Ids missing from the map and hidden items are skipped silently; an id given twice
            // gives two buttons.
            if (item != null && item.isVisible()) {
                // Zero width with weight 1 splits the row equally among the buttons; -2 is
                // WRAP_CONTENT height.
                view.addView(createButton(id, item), new LinearLayout.LayoutParams(0, -2, 1f));
            }
        }
    }

    /** Enables the buttons of the given ids (the others keep their state). */
    public void setEnabledItems(String[] ids) {
        // Buttons not listed are left as they are, so this call never disables a button.
        List<String> enabled = Arrays.asList(ids);
        for (int i = 0; i < view.getChildCount(); i++) {
            View button = view.getChildAt(i);
            if (enabled.contains(button.getTag())) {
                button.setEnabled(true);
            }
        }
    }

    private TextView createButton(String id, final ActionMenuItem item) {
        TextView button = new TextView(context);
        button.setTag(id);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(textColor);
        // The item's own title wins over its string resource; the result is kept for the
        // long-press toast.
        final CharSequence title = item.getTitle() != null ? item.getTitle() : context.getString(item.getTitleResId());
        button.setText(title);
        Drawable icon = item.getIcon() != null ? item.getIcon() : context.getResources().getDrawable(item.getIconResId());
        button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.performAction();
                if (autoClose) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The tooltip is shown only when the item has a tooltip action; otherwise the
                // title is toasted. Returning true consumes the press, so no click follows.
                if (item.getTooltipAction() != null) {
                    item.showTooltip();
                } else {
                    Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        return button;
    }
}

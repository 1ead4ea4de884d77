package app.promo;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

/**
 * A toolbar or menu item built without a menu: icon and title as a drawable and text, or as
 * resource ids that the menu resolves (getIcon() / getTitle() stay null for those).
 */
public class ActionMenuItem extends android.support.v7.view.menu.ActionMenuItem {

    /** Run on a long press instead of the default title toast. */
    public interface TooltipAction {
        void perform(ActionMenuItem item);
    }

    private int iconRes;
    private int titleRes;
    private MenuItem.OnMenuItemClickListener clickListener;
    private TooltipAction tooltipAction;
    private View anchorView;
    private boolean visible = true;

    public ActionMenuItem(Drawable icon, CharSequence title) {
        super(null, 0, 0, 0, 0, title);
        setIcon(icon);
    }

    public ActionMenuItem(int iconRes, CharSequence title) {
        super(null, 0, 0, 0, 0, title);
        this.iconRes = iconRes;
    }

    public ActionMenuItem(int iconRes, int titleRes) {
        super(null, 0, 0, 0, 0, null);
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getIconResId() {
        return iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleResId() {
        return titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setIconDrawable(Drawable icon) {
        setIcon(icon);
    }

    public void setTintedIcon(Drawable icon) {
        setIcon(icon);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    @Override
    public ActionMenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        super.setOnMenuItemClickListener(listener);
        this.clickListener = listener;
        return this;
    }

    public ActionMenuItem setClickListener(MenuItem.OnMenuItemClickListener listener) {
        return setOnMenuItemClickListener(listener);
    }

    public MenuItem.OnMenuItemClickListener getOnMenuItemClickListener() {
        return clickListener;
    }

    public MenuItem.OnMenuItemClickListener getClickListener() {
        return clickListener;
    }

    /** Runs the click listener, as a tap on the item does. */
    public boolean performAction() {
        return invoke();
    }

    public void markSelected() {
        invoke();
    }

    public void setTooltipAction(TooltipAction action) {
        this.tooltipAction = action;
    }

    public TooltipAction getTooltipAction() {
        return tooltipAction;
    }

    public TooltipAction getLongClickAction() {
        return tooltipAction;
    }

    public void showTooltip() {
        if (tooltipAction != null) {
            tooltipAction.perform(this);
        }
    }

    public void performLongClick() {
        showTooltip();
    }

    public void performLongClickAction() {
        showTooltip();
    }

    public View getAnchorView() {
        return anchorView;
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    public void setView(View view) {
        this.anchorView = view;
    }

    /** The menu colours the label itself; the item keeps no colour. */
    public void setTextColor(int color) {
    }

    public void updateEnabled(boolean enabled) {
        setEnabled(enabled);
        if (anchorView != null) {
            anchorView.setEnabled(enabled);
        }
    }

    public void applyIcon(Drawable icon) {
        setIcon(icon);
    }

    public ActionMenuItem setShowAsAction(boolean always) {
        setShowAsAction(always ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_NEVER);
        return this;
    }

    /** Kept here: the support item's setVisible never clears its hidden flag once set. */
    @Override
    public ActionMenuItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}

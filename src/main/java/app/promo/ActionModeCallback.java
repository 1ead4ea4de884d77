/*
 * Restyles the support-library contextual action bar through reflection on its private fields.
 * onCreateActionMode adjusts the bar's right padding for orientation and can wrap the bar in a
 * padded layout, but only when a subclass enables it. onPrepareActionMode posts a one-time pass
 * that recolors the bar, swaps the close icon and title color, and wraps the menu presenter's
 * callback in ForwardingMenuCallback. The prepared flag is reset on each create and set after that
 * pass, so the pass runs once per action mode. Reflection failures are printed and swallowed, so
 * the mode still starts with its default look.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.support.v7.view.StandaloneActionMode;
import android.support.v7.view.menu.BaseMenuPresenter;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.FitWindowsFrameLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.esclasses.NavigationBarHelper;
import com.ez.explorer.pop.utils.ScreenUtils;
import com.ez.explorer.ui.theme.ThemeManager;

import java.lang.reflect.Field;

public abstract class ActionModeCallback implements ActionMode.Callback {

	/**
	 * Reset in onCreateActionMode and set only inside the posted runnable, so repeated prepare
	 * calls style one mode once.
	 */
	private boolean prepared = false;
	/**
	 * Bound to the looper of the thread that constructs this callback, so construction needs a
	 * thread with a looper and the styling pass runs there.
	 */
	private Handler handler = new Handler();

	/**
	 * When false, onCreateActionMode skips padding and wrapping, but onPrepareActionMode still
	 * runs its styling pass.
	 */
	public abstract boolean isCustomActionModeEnabled();

	public abstract Context getContext();

	@SuppressWarnings("all")
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		prepared = false;
		if(!isCustomActionModeEnabled()) return true;

		// Unchecked cast: the mode must be a StandaloneActionMode, or a ClassCastException escapes
		// the catches below.
		StandaloneActionMode sMode = (StandaloneActionMode) mode;
        View actionModeView;
		try {
			Field field = StandaloneActionMode.class.getDeclaredField("mContextView");
			field.setAccessible(true);
			actionModeView = (View) field.get(sMode);
            // In landscape the navigation bar's width becomes right padding; a width of 48 pixels
            // sets the right padding to 48, and a width of 0 or less leaves the padding unchanged.
            if (!ScreenUtils.isPortrait(getContext())) {
                NavigationBarHelper helper = new NavigationBarHelper((Activity) getContext());
                int barHeight = helper.getNavigationBarWidth();
                if (barHeight > 0) {
                    actionModeView.setPadding(
                            actionModeView.getPaddingLeft(),
                            actionModeView.getPaddingTop(),
                            barHeight,
                            actionModeView.getPaddingBottom());
                }
            }
            else {
                // Portrait clears the right padding, undoing a value set when the mode was last
                // created in landscape.
                actionModeView.setPadding(
                        actionModeView.getPaddingLeft(),
                        actionModeView.getPaddingTop(),
                        0,
                        actionModeView.getPaddingBottom());
            }

			// Wrapping needs a subclass returning true and a FitWindowsFrameLayout parent; the
			// view is moved into a LinearLayout with 17 dp top padding, and that wrapper takes its
			// place in the parent.
			if(shouldWrapInLayout()) {

				ViewGroup parent = (ViewGroup) actionModeView.getParent();
				if (parent instanceof FitWindowsFrameLayout) {
					LinearLayout wrapLayout = new LinearLayout(getContext());
					wrapLayout.setPadding(0, DensityUtils.dipToPx(getContext(), 17.0F), 0, 0);
					ViewGroup.LayoutParams params = actionModeView.getLayoutParams();

					parent.removeView(actionModeView);
					wrapLayout.addView(actionModeView, new LinearLayout.LayoutParams(-1, -2));
					parent.addView(wrapLayout, new FrameLayout.LayoutParams(-1, -2));

				}
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Default false keeps the context view in its original parent.
	 */
	public boolean shouldWrapInLayout() {

		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {

	}

	@Override
	public boolean onPrepareActionMode(final ActionMode mode, Menu menu) {
		// Deferred to a later message on the handler's looper, so styling runs after this prepare
		// call returns.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if(!prepared) {
					styleActionMode(mode);

					wrapMenuPresenter(mode);
					prepared = true;
				}

			}
		});
		return true;
	}

	/**
	 * getDeclaredField on the runtime class finds only fields that exact class declares; a missing
	 * field skips the remaining steps but keeps those already applied.
	 */
	private void styleActionMode(final ActionMode mode) {
		Field field;
		Class c;
		ViewGroup actionModeView;
		try {
			c = mode.getClass();
			field = c.getDeclaredField("mContextView");
			field.setAccessible(true);
			actionModeView = (ViewGroup) field.get(mode);

			actionModeView.setBackgroundDrawable(FileExplorerApplication.getInstance().getThemeManager().getColorDrawable(R.color.c_es_actionbar_bg));

			c = actionModeView.getClass();
			field = c.getDeclaredField("mClose");
			field.setAccessible(true);
			ImageView mClose = (ImageView)field.get(actionModeView);
			mClose.setImageDrawable(getContext().getResources().getDrawable(R.drawable.toolbar_return));

			field = c.getDeclaredField("mTitleView");
			field.setAccessible(true);
			TextView mTitle = (TextView)field.get(actionModeView);
			mTitle.setTextColor(ThemeManager.getInstance().getColor2(R.color.toolbar_top_text));

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}


	}

	@SuppressWarnings("deprecation")
	private void wrapMenuPresenter(ActionMode mode) {
		Field field;
		Class c;
		ActionBarContextView actionBarContextView;
		try {
			c = mode.getClass();
			field = c.getDeclaredField("mContextView");
			field.setAccessible(true);
			actionBarContextView = (ActionBarContextView) field.get(mode);

			// mMenuView is declared on ActionBarContextView's superclass, so the lookup is made
			// there.
			field = ActionBarContextView.class.getSuperclass().getDeclaredField("mMenuView");
			field.setAccessible(true);
			ActionMenuView actionMenuView = (ActionMenuView) field.get(actionBarContextView);
			wrapPresenterCallback(actionMenuView);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}


	}

	private void wrapPresenterCallback(ActionMenuView actionMenuView) {
		Field field;
		Class c;
		try {
			c = ActionMenuView.class;
			field = c.getDeclaredField("mPresenter");
			field.setAccessible(true);
			BaseMenuPresenter presenter = (BaseMenuPresenter) field.get(actionMenuView);
			MenuPresenter.Callback callback = presenter.getCallback();
			// Skips wrapping a callback that is already a ForwardingMenuCallback, so repeated
			// passes add no extra layers.
			if(!(callback instanceof ForwardingMenuCallback)) {
				presenter.setCallback(new ForwardingMenuCallback(callback, presenter));
			}

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// Forwards presenter callbacks to the original callback, never back to itself.
	public static class ForwardingMenuCallback implements MenuPresenter.Callback {

		private MenuPresenter presenter;
		private MenuPresenter.Callback delegate;

		public ForwardingMenuCallback(MenuPresenter.Callback callback, MenuPresenter presenter) {
			delegate = callback;
			this.presenter = presenter;
		}

		@Override
		public boolean onOpenSubMenu(MenuBuilder subMenu) {
			// Returns false, meaning the submenu open was not handled, when there is no delegate.
			if(delegate != null && delegate != this) {
				return delegate.onOpenSubMenu(subMenu);
			}
			return false;
		}

		@Override
		public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
			if(delegate != null)
			{
				delegate.onCloseMenu(menu, allMenusAreClosing);
			}
		}

	}

	/**
	 * Consumes every item click without acting; subclasses override this to handle clicks.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		return true;
	}
}

package app.promo;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.BaseMenuPresenter;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ToolbarWidgetWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.utils.WindowUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Unless the native layout is used, wraps the content in a vertical LinearLayout so a bottom
 * toolbar can sit below it. Items from loadMenuItems go either into the options menu or into that
 * toolbar.
 */
public abstract class ThemedBaseActivity extends BaseActivity {
	private boolean useNativeLayout;
	private LinearLayout contentLayout;
	private BottomToolbar bottomMenu;
	private ActionBar actionBar;
	private Hashtable<Integer, OnMenuItemClickListener> menuListeners = new Hashtable<>();
	private List<ActionMenuItem> menuItems = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When not ready, theming and menu loading are skipped and menuItems stays empty.
		if(!isReady()) return;
		if(shouldSetWindowBackground())
			getWindow().setBackgroundDrawable(getThemeManager().getBackgroundDrawable());
		WindowUtils.setupWindow((Activity) this);
		// Fixed once here. setContentView must run after super.onCreate, or it still sees false
		// and wraps the content.
		useNativeLayout = shouldUseNativeLayout();

		loadMenuItems(menuItems);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(!isReady()) return;

		// The bar is created once and cached. Later onStart calls only reapply the home settings.
		ActionBar bar = actionBar == null ? (actionBar = createDiskShortcut()) : actionBar;
		bar.setDisplayShowHomeEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeAsUpIndicator(getHomeIndicatorRes());
	}

	protected ActionBar createDiskShortcut() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getThemeManager().getColor2(R.color.c_es_actionbar_bg)));

		return actionBar;
	}

	protected boolean shouldUseNativeLayout() {
		// Night mode uses the plain layout with native menu items. Otherwise the bottom toolbar is
		// used.
		return getThemeManager().isNightMode();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if(useNativeLayout) {
			super.setContentView(view, params);
		}
		else {
			contentLayout = new LinearLayout(this);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(params);
			// Height 0 with weight 1 makes the content take all height left over after the
			// fixed-height bottom toolbar.
			params1.height = 0;
			params1.weight = 1;
			contentLayout.addView(view, params1);
			super.setContentView(contentLayout);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		if(useNativeLayout) {
			super.setContentView(layoutResID);
		}
		else {
			// Inflated with a null root, so the XML root's layout params are dropped and replaced
			// by width -1, height 0, weight 1.
			View view = LayoutInflater.from(this).inflate(layoutResID, null);
			contentLayout = new LinearLayout(this);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0, 1);
			contentLayout.addView(view, params);
			super.setContentView(contentLayout);
		}
	}

	@Override
	public void setContentView(View view) {
		if(useNativeLayout) {
			super.setContentView(view);
		}
		else {
			contentLayout = new LinearLayout(this);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0, 1);
			contentLayout.addView(view, params);
			super.setContentView(contentLayout);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(!isReady()) return super.onCreateOptionsMenu(menu);
		if(menuItems != null) {
			// Item ids start at 1000 in list order, and listeners are keyed by the same id. For
			// example, the third item gets 1002.
			int id = 1000;
			if(useNativeLayout) {
				for(ActionMenuItem item : menuItems) {
					MenuItem rawItem;
					// A title string wins over the title resource, and a Drawable icon wins over
					// the icon resource.
					if(item.getTitle() == null) {
						rawItem = menu.add(0, id, 0, item.getTitleRes());
					}
					else {
						rawItem = menu.add(0, id, 0, item.getTitle());
					}
					Drawable mDrawable = item.getIcon();
					if(mDrawable == null) {
						mDrawable = getThemeManager().getToolbarDrawable(item.getIconRes());
					}
					rawItem.setIcon(mDrawable);
					rawItem.setEnabled(item.isEnabled());
					rawItem.setVisible(item.isVisible());
					android.support.v4.view.MenuItemCompat.setShowAsAction(rawItem, 10);
					registerMenuListener(id, item);
					id++;
				}
			}
			else {
				// Needs contentLayout, which exists only after a non-native setContentView call.
				// Without it, onRefresh throws NullPointerException.
				onRefresh();
			}
		}

		// In bottom-toolbar mode nothing is added above, so this depends only on items already in
		// the menu.
		if(menu.size() > 0) {
			initViews();
		}

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}
		else {
			OnMenuItemClickListener listener= menuListeners.get(item.getItemId());
			if(listener != null) {
				listener.onMenuItemClick(item);
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	protected void registerMenuListener (int id, ActionMenuItem item) {
		// Hashtable rejects null values, so an item with no click listener throws
		// NullPointerException here.
		menuListeners.put(id, item.getClickListener());
	}

	private void onRefresh() {
		// The toolbar is built and filled once. Later calls only show it, or hide it when
		// menuItems is empty.
		if(bottomMenu == null) {
			bottomMenu = new BottomToolbar(this, true);
			contentLayout.addView(bottomMenu.getView(),
					new LinearLayout.LayoutParams(
							-1, getResources().getDimensionPixelSize(R.dimen.bottom_menu_basic_height)));
			bottomMenu.getView().setBackgroundColor(getThemeManager().getColor2(com.explorer.file.manager.cleanersuper.R.color.white));
			bottomMenu.getView().setBackgroundColor(getThemeManager().getColor2(R.color.bottom_toolbar_bg));
			for(ActionMenuItem item : menuItems) {
				bottomMenu.addMenuItem(item);
				item.updateEnabled(item.isEnabled());
			}
		}
		if(menuItems.size() > 0)
			bottomMenu.getView().setVisibility(View.VISIBLE);
		else
			bottomMenu.getView().setVisibility(View.GONE);

	}

	protected void loadMenuItems(List<ActionMenuItem> menuItems) {
	}

	private void initViews() {
		try {
			ActionBar bar = getSupportActionBar();

			Field field;
			ToolbarWidgetWrapper mDecorToolbar;
			Class c;
			c = bar.getClass();
			field = c.getDeclaredField("mDecorToolbar");
			field.setAccessible(true);
			// mDecorToolbar is looked up on the action bar's runtime class. A failure in the inner
			// lookup is logged separately from the outer one.
			mDecorToolbar = (ToolbarWidgetWrapper) field.get(bar);
			try {
				c = mDecorToolbar.getClass();
				field = c.getDeclaredField("mActionMenuPresenter");
				field.setAccessible(true);
				BaseMenuPresenter actionMenuPresenter = (BaseMenuPresenter) field.get(mDecorToolbar);
				MenuPresenter.Callback callback = actionMenuPresenter.getCallback();
				if(!(callback instanceof ActionModeCallback.ForwardingMenuCallback)) {
					actionMenuPresenter.setCallback(new ActionModeCallback.ForwardingMenuCallback(callback, actionMenuPresenter));
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	protected void installToolbarCallback(Toolbar toolbar)
	{
		Field field;
		try {
			field = Toolbar.class.getDeclaredField("mMenuView");
			field.setAccessible(true);
			// If the toolbar has no menu view yet, the null reaches installMenuViewCallback, where
			// field.get throws NullPointerException and it is caught.
			ActionMenuView menuView = (ActionMenuView) field.get(toolbar);
			installMenuViewCallback(menuView);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	protected void installMenuViewCallback(ActionMenuView menuView)
	{
		try {
			Field field = ActionMenuView.class.getDeclaredField("mPresenter");
			field.setAccessible(true);
			BaseMenuPresenter actionMenuPresenter = (BaseMenuPresenter) field.get(menuView);
			MenuPresenter.Callback callback = actionMenuPresenter.getCallback();
			if(!(callback instanceof ActionModeCallback.ForwardingMenuCallback)) {
				actionMenuPresenter.setCallback(new ActionModeCallback.ForwardingMenuCallback(callback, actionMenuPresenter));
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Subclasses return false to keep their own window background.
	 */
	protected boolean shouldSetWindowBackground() {
		return true;
	}

	protected int getHomeIndicatorRes() {
		return R.drawable.toolbar_return;
	}

}

/*
 * Shows a floating button that opens the FinderManager popup when it is hidden and dismisses it
 * when it is showing. The page registers itself as the finder listener in initView and reloads
 * whenever the finder state changes. Each resume asks the manager to refresh.
 */
package com.ez.explorer.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.FinderManager;
import app.promo.PageContext;

public class FinderFloatingPage extends BasePage implements FinderManager.FinderListener {
	private ImageView floatingButton;

	public FinderFloatingPage(Activity activity, PageContext ctx,
			PageListener listener) {
		super(activity, ctx, listener);
	}

	@Override
	public String getPath() {
		return super.getPath();
	}

	@Override
	protected void initView() {
		super.initView();

		// Registered before the button exists, so a state change at this point reaches reload as
		// well.
		FinderManager.getInstance().setListener(this);

		floatingButton = (ImageView) findViewById(R.id.finder_floating_button);
		floatingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!FinderManager.getInstance().isShowing()) {
					FinderManager.getInstance().show(getHostActivity());
				} else {
					FinderManager.getInstance().dismiss();
				}

			}
		});

	}

	@Override
	public void onShow() {
		super.onShow();
	}

	@Override
	public void onResume() {
		super.onResume();

		FinderManager.getInstance().refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.finder_gridview_wrapper_layout;
	}

	@Override
	public void onFinderStateChanged() {
		// Passes true on every finder change.
		reload(true);
	}

}

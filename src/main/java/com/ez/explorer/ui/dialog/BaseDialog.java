/*
 * Inflates common_dialog once, in the constructor, and keeps its title, message, body and three
 * buttons. setContentView is overridden so that callers' views go inside the body instead of
 * replacing the layout. setButton shows a button and hideAllButtons hides them all. setItems puts
 * a ListView into the body once and swaps its ChoiceAdapter on each call and each click. Builder
 * wraps one dialog made up front and forwards each setter to it.
 */
package com.ez.explorer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import com.ez.explorer.ui.adapter.ChoiceAdapter;

/**
 * The app's dialog: title, message, content, item list and up to three buttons (left = negative,
 * middle = neutral, right = positive) in common_dialog. A button with no listener just dismisses.
 */
public class BaseDialog extends Dialog {
	protected Context mContext;
	protected View mContentView;
	protected ViewGroup mBodyView;
	/**
	 * setContentView adds views here. It starts as the body.
	 */
	protected ViewGroup mContentContainer;
	/**
	 * The same Button as buttons[0], the positive one.
	 */
	protected Button button_ok;

	private final TextView titleView;
	private final TextView messageView;
	/**
	 * Slots in the order positive, neutral, negative. setButton maps the DialogInterface constants
	 * onto them.
	 */
	private final Button[] buttons = new Button[3];
	private ListView itemList;
	private Drawable[] itemIcons;
	private CharSequence[] items;
	/**
	 * Read when setItems builds its adapter and again on every click, so set it before calling
	 * setItems.
	 */
	private boolean selectable = true;

	public BaseDialog(Context context) {
		super(context, R.style.common_alert_dialog);
		mContext = context;
		// Must run before any content is set, because Android rejects window features requested
		// after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
		// Calls super because this class's setContentView adds into mContentContainer, which is
		// still null at this point.
		super.setContentView(root);
		titleView = (TextView) root.findViewById(R.id.title_common_dialog);
		messageView = (TextView) root.findViewById(android.R.id.message);
		mBodyView = (ViewGroup) root.findViewById(R.id.dialog_body);
		mContentContainer = mBodyView;
		buttons[0] = (Button) root.findViewById(R.id.positiveBtn);
		buttons[1] = (Button) root.findViewById(R.id.neutralBtn);
		buttons[2] = (Button) root.findViewById(R.id.negativeBtn);
		button_ok = buttons[0];
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(mContext.getText(titleId));
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
		// Null or empty text hides the message line, so a dialog without a message leaves no space
		// for it.
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setContentView(View view) {
		mContentView = view;
		// Adds rather than replaces, so two calls leave two views stacked in the container.
		mContentContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated against the container without attaching, so the layout's own params resolve,
		// and then added through the View overload.
		setContentView(LayoutInflater.from(mContext).inflate(layoutResID, mContentContainer, false));
	}

	protected String getString(int resId) {
		return mContext.getString(resId);
	}

	public Button setButton(int whichButton, CharSequence text, final OnClickListener listener) {
		// Any value other than BUTTON_NEGATIVE or BUTTON_NEUTRAL counts as positive. For example,
		// 0 maps to BUTTON_POSITIVE and slot 0.
		final int which = whichButton == BUTTON_NEGATIVE || whichButton == BUTTON_NEUTRAL ? whichButton : BUTTON_POSITIVE;
		Button button = buttons[which == BUTTON_POSITIVE ? 0 : which == BUTTON_NEUTRAL ? 1 : 2];
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a listener the click does not dismiss; the listener must call dismiss
				// itself. It receives the DialogInterface constant, not the slot index.
				if (listener == null) {
					dismiss();
				} else {
					listener.onClick(BaseDialog.this, which);
				}
			}
		});
		return button;
	}

	public Button setConfirmButton(CharSequence text, OnClickListener listener) {
		return setButton(BUTTON_POSITIVE, text, listener);
	}

	public Button setCancelButton(CharSequence text, OnClickListener listener) {
		return setButton(BUTTON_NEGATIVE, text, listener);
	}

	public Button setMiddleButton(CharSequence text, OnClickListener listener) {
		return setButton(BUTTON_NEUTRAL, text, listener);
	}

	public Button setLeftButton(CharSequence text, OnClickListener listener) {
		return setCancelButton(text, listener);
	}

	public Button setRightButton(CharSequence text, OnClickListener listener) {
		return setConfirmButton(text, listener);
	}

	/** Shows one button only, the positive one. */
	public Button setSingleButton(CharSequence text, OnClickListener listener) {
		// Hiding first removes any buttons set by earlier calls.
		hideAllButtons();
		return setConfirmButton(text, listener);
	}

	public Button getConfirmButton() {
		return button_ok;
	}

	public void hideAllButtons() {
		// A hidden button is shown again only through setButton.
		for (Button button : buttons) {
			button.setVisibility(View.GONE);
		}
	}

	public void requestInputMethod() {
		// Asks for the keyboard to show whenever this window gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	public void setItems(CharSequence[] items, int checked, OnClickListener listener) {
		setItems(null, items, checked, listener);
	}

	/** Rows show a radio unless setSelectable(false); a click reports the row and moves the check to it. */
	public void setItems(Drawable[] icons, CharSequence[] labels, int checked, final OnClickListener listener) {
		itemIcons = icons;
		items = labels;
		// The list is created and placed in the body only once. Later calls only swap its adapter.
		if (itemList == null) {
			itemList = new ListView(mContext);
			setContentView(itemList);
		}
		itemList.setAdapter(new ChoiceAdapter(mContext, icons, labels, checked, selectable));
		itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (selectable) {
					// A new adapter checked at the clicked row moves the radio mark. It reads the
					// fields, so it shows the latest icons and labels.
					itemList.setAdapter(new ChoiceAdapter(mContext, itemIcons, items, position, true));
				}
				if (listener != null) {
					listener.onClick(BaseDialog.this, position);
				}
			}
		});
	}

	public void setSingleChoiceItems(CharSequence[] items, int checked, OnClickListener listener) {
		// Forces radio rows even after an earlier setSelectable(false).
		selectable = true;
		setItems(items, checked, listener);
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setItemsEnable(boolean enabled) {
		if (itemList != null) {
			itemList.setEnabled(enabled);
			// A disabled list is drawn at half opacity.
			itemList.setAlpha(enabled ? 1f : 0.5f);
		}
	}

	/** Collects the settings on a BaseDialog that create()/show() hand back. */
	public static class Builder {
		private final Context context;
		final BaseDialog alertDialog;

		public Builder(Context context) {
			this.context = context;
			// The dialog is made at once, so every setter writes straight into it. create, build,
			// show and finish all hand back this same instance.
			this.alertDialog = new BaseDialog(context);
		}

		public Builder setTitle(CharSequence title) {
			alertDialog.setTitle(title);
			return this;
		}

		public Builder setTitle(int titleId) {
			return setTitle(context.getText(titleId));
		}

		public Builder setMessage(CharSequence message) {
			alertDialog.setMessage(message);
			return this;
		}

		public Builder setMessage(int messageId) {
			return setMessage(context.getText(messageId));
		}

		public Builder setMessageRes(int messageId) {
			return setMessage(messageId);
		}

		public Builder setView(View view) {
			alertDialog.setContentView(view);
			return this;
		}

		public Builder setContentView(View view) {
			return setView(view);
		}

		public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
			alertDialog.setConfirmButton(text, listener);
			return this;
		}

		public Builder setPositiveButton(int textId, OnClickListener listener) {
			return setPositiveButton(context.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
			alertDialog.setCancelButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(int textId, OnClickListener listener) {
			return setNegativeButton(context.getText(textId), listener);
		}

		public Builder setNeutralButton(int textId, OnClickListener listener) {
			alertDialog.setMiddleButton(context.getText(textId), listener);
			return this;
		}

		public Builder setConfirmButton(int textId, OnClickListener listener) {
			return setPositiveButton(textId, listener);
		}

		public Builder setCancelButton(int textId, OnClickListener listener) {
			return setNegativeButton(textId, listener);
		}

		public Builder setLeftButton(int textId, OnClickListener listener) {
			return setNegativeButton(textId, listener);
		}

		public Builder setMiddleButton(int textId, OnClickListener listener) {
			return setNeutralButton(textId, listener);
		}

		public Builder setRightButton(int textId, OnClickListener listener) {
			return setPositiveButton(textId, listener);
		}

		public Builder setSingleButton(int textId, OnClickListener listener) {
			alertDialog.setSingleButton(context.getText(textId), listener);
			return this;
		}

		public Builder setButton(int textId, OnClickListener listener) {
			return setSingleButton(textId, listener);
		}

		public Builder setItems(CharSequence[] items, int checked, OnClickListener listener) {
			alertDialog.setItems(items, checked, listener);
			return this;
		}

		public Builder setItems(Drawable[] icons, CharSequence[] items, int checked, OnClickListener listener) {
			alertDialog.setItems(icons, items, checked, listener);
			return this;
		}

		public Builder setSingleChoiceItems(CharSequence[] items, int checked, OnClickListener listener) {
			alertDialog.setSingleChoiceItems(items, checked, listener);
			return this;
		}

		public Builder setSelectable(boolean selectable) {
			alertDialog.setSelectable(selectable);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			alertDialog.setCancelable(cancelable);
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel) {
			alertDialog.setCanceledOnTouchOutside(cancel);
			return this;
		}

		public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			alertDialog.setOnDismissListener(listener);
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			alertDialog.setOnCancelListener(listener);
			return this;
		}

		public BaseDialog create() {
			// Does not show the dialog. Call show on the dialog or on the builder.
			return alertDialog;
		}

		public BaseDialog build() {
			return alertDialog;
		}

		public void dismiss() {
			alertDialog.dismiss();
		}

		public BaseDialog finish() {
			// Behaves exactly like show.
			return show();
		}

		public BaseDialog show() {
			alertDialog.show();
			return alertDialog;
		}
	}
}

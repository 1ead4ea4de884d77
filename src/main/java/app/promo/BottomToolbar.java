/*
 * Shows a row of toolbar buttons, one inflated view per ActionMenuItem, each given an equal share
 * of the width of the inherited container. addItem and addItemByResId build an item and hand it to
 * addMenuItem, which inflates the view, styles its label through styleItem, appends the item to
 * items and wires click and long-click handlers. A preference listener, registered in the
 * constructor and re-registered in onShow, calls refreshLabels when the show-name setting changes;
 * refreshLabels restyles every label in list order. clearItems empties the item list and the
 * container together.
 */
package app.promo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.preference.PreferenceListener;
import com.ez.explorer.ui.view.ToastUtils;

public class BottomToolbar extends SwipeBottomMenu
{
	/**
	 * Text color read from the theme once in the constructor; styleItem applies it to every item
	 * and label.
	 */
	private int textColor;
	
	public BottomToolbar( Context context, boolean addBottomPadding )
	{
		super( context, addBottomPadding );
		// Registering here means a change to the show-name preference restyles labels even before
		// onShow runs.
		FileExplorerApplication.getInstance().addPreferenceListener( settingsListener );
		
		// The tint must be set before any item is added, because styleItem reads iconTint each
		// time it styles a label.
		setIconTint( theme.getColor2( R.color.tint_toolbar_bottom_icon ) );
		this.textColor = theme.getColor2( R.color.toolbar_text );
	}


	public ActionMenuItem addItem( String title, int iconId, MenuItem.OnMenuItemClickListener clickListener )
	{
		Drawable icon = null;
		// An iconId of -1 leaves the item without a drawable; styleItem then loads one through
		// getIconResId.
		if ( iconId != -1 )
			icon = theme.getDrawable2( iconId );
		
		ActionMenuItem item = new ActionMenuItem( icon, title );

		item.setClickListener( clickListener );

		addMenuItem( item );
		
		return item;
	}


	public ActionMenuItem addItemByResId( int titleResId, int iconId, MenuItem.OnMenuItemClickListener clickListener )
	{
		return addItem( context.getResources().getString( titleResId ), iconId, clickListener );
	}


	public void addMenuItem( final ActionMenuItem item )
	{
		LayoutInflater li = ThemedLayoutInflater.wrap( context );
		View itemView = li.inflate( R.layout.menu_item_bottom, null );

		final TextView label =  (TextView) itemView.findViewById( R.id.button_menu_bottom );
		// The index is items.size() taken before the add, so it equals the new item's position,
		// e.g. 0 for the first item. styleItem also sets the item's anchor view to the label's
		// parent, which refreshLabels needs later.
		styleItem( label, item, items.size() );
		
		items.add( item );
		
		// Width 0 with weight 1 splits the row evenly: with four items, each gets a quarter of the
		// width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT );

		label.setSingleLine();
		
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;
		((LinearLayout)container).addView( itemView, lp );
		itemView.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View v )
			{
				// The label's enabled state gates clicks, so disabling the label turns the item
				// off; an item with no listener ignores taps.
				if ( label.isEnabled() && item.getClickListener() != null )
					item.getClickListener().onMenuItemClick( item );
			}
		});
		
		itemView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				// Consumes the long press and runs the tooltip action, which styleItem defaults to
				// a short toast of the title.
				item.showTooltip();
				return true;
			}
		});
		
		itemView.setFocusable( true );
		
	}
	
	/**
	 * Finds each label again through the anchor view set by styleItem, so every item must have
	 * gone through addMenuItem first.
	 */
	public void refreshLabels()
	{
		TextView label;
		ActionMenuItem item;
		int count = items.size();
		for ( int i = 0; i < count; i++ )
		{
			item = items.get( i );
			label = (TextView) item.getAnchorView().findViewById( R.id.button_menu_bottom );
			styleItem( label, item, i );
		}
	}
	
	protected void styleItem( TextView label, ActionMenuItem item, int index )
	{
		try
		{
			item.setAnchorView( (View) label.getParent() );
			Drawable drawable = item.getIcon();
			// Items created from a resource id have no drawable yet; the loaded one is cached on
			// the item so later refreshes skip the lookup.
			if ( drawable == null )
			{
				drawable = theme.getDrawable2( item.getIconResId() );
				item.setIconDrawable( drawable );
			}
			// A tint of 0 means no tint is applied.
			if ( this.iconTint != 0 )
				drawable = IconTintUtils.tintDrawable( drawable, iconTint );
			
			if ( drawable != null )
			{
				final Resources res = context.getResources();
				int size = res.getDimensionPixelSize( R.dimen.dp_20 );
				// setCompoundDrawables uses the drawable's bounds as they are, so the size is
				// fixed here at 20dp square.
				drawable.setBounds( 0, 0, size, size );
			}
			
			// With names shown, the icon sits above the text; otherwise the icon sits on the left,
			// the text is emptied and padding is removed.
			if ( AppSettings.getInstance().showToolbarNames() )
			{
				CharSequence titleString = item.getTitle();
				if ( titleString == null )
				{
					// The title is resolved from its resource id once and cached on the item.
					titleString = context.getString( item.getTitleResId()  );
					item.setTitleText( titleString );
				}
				// show the item name
				label.setCompoundDrawables( null, drawable, null, null );
				label.setText( titleString );
			}
			else
			{
				// hide the label
				label.setCompoundDrawables( drawable, null, null, null );
				label.setText( "" );
				label.setPadding( 0, 0, 0, 0 );
			}
			// Keeping the label non-clickable lets taps reach the item view's listener.
			label.setClickable( false );
			item.setTextColor( textColor );
			label.setTextColor( textColor );
			
			// A default is installed only when none is set, so a tooltip action the caller
			// supplied survives restyling.
			if ( item.getTooltipAction() == null )
				item.setTooltipAction( new ActionMenuItem.TooltipAction(){

					@Override
					public void perform( ActionMenuItem item )
					{
						ToastUtils.show( context, item.getTitle(), Toast.LENGTH_SHORT );
					}
				});
		}
		catch (Exception e)
		{
			// A failure leaves this label partly styled; the caller continues and still adds the
			// item.
			e.printStackTrace();
		}
	}

	@Override
	public void onShow()
	{
		super.onShow();
		// Removing before adding keeps the listener registered once, however many times onShow
		// runs.
		FileExplorerApplication.getInstance().removePreferenceListener( settingsListener );
		FileExplorerApplication.getInstance().addPreferenceListener( settingsListener );
	}

	public void clearItems()
	{
		// The list and the views are cleared together so positions in items keep matching child
		// views.
		items.clear();
		((LinearLayout)container).removeAllViews();
	}
	
	/**
	 * Reacts only to the show-name key; any other preference change is ignored.
	 */
	private PreferenceListener settingsListener = new PreferenceListener(){
		public void onPreferenceChanged( String key, Object newValue )
		{
			if ( "toolbar_setting_show_name".equals( key ) )
				refreshLabels();
		}
	};
}

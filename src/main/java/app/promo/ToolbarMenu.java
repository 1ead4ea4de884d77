/*
 * Lists menu buttons in a plain vertical panel, without scrolling, as popup content for the
 * top-right toolbar popup. setItems stores the list, resizes a cache of row holders keyed by
 * position through updateItemCount, and binds each item to its row. Rows are created lazily,
 * hidden rather than removed when the list shrinks, and shown again when it grows. Each row's tag
 * holds its position; the shared click and long-click listeners use it to fetch the current item,
 * and a click reports indexOffset plus the position through onItemSelected. Unlike the scrolling
 * menu, setItems does not touch panel visibility.
 */
package app.promo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class ToolbarMenu implements PopupOverlay.PopupContent
{
	private Context context;
	private LinearLayout panel;
	private View menuView;
	private ThemeManager theme;
	/**
	 * Number of rows currently shown; setItems compares the new list size against it.
	 */
	private int itemCount;
	/**
	 * Added to the row position reported by onItemSelected; the constructor overwrites this
	 * default of 0.
	 */
	private int indexOffset=0;
	
	/**
	 * setItems replaces this with the caller's list object, so getItem reads whatever that list
	 * currently holds.
	 */
	protected List<ActionMenuItem> items = new LinkedList<ActionMenuItem>();
	/**
	 * Maps a position to its row holder. Entries are never removed, so rows created once are
	 * reused.
	 */
	private SparseArray<ItemHolder> itemHolders = new SparseArray<ItemHolder>();
	
	public ToolbarMenu( Context context, int indexOffset )
	{
		this.context = context;
		this.indexOffset = indexOffset;
		
		theme = ThemeManager.getInstance();		
		initView();
	}
	
	private void initView()
	{
		LayoutInflater menuLayoutInflater = ThemedLayoutInflater.wrap( context );
		menuView = menuLayoutInflater.inflate( R.layout.single_column_menu_toolbar, null );
		panel = ( LinearLayout ) menuView.findViewById( R.id.extra_edit_panel );
	}
	
	@Override
	public void setItems( List<ActionMenuItem> items )
	{
		this.items = items;
		int count = items.size();
		// Rows are added or hidden only when the size changes, but every row is rebound on each
		// call.
		if ( count != itemCount )
		{
			updateItemCount( count );
		}
		
		ActionMenuItem item;
		ItemHolder holder;
		for ( int i = 0; i < count; i++ )
		{
			// A holder exists for every i below count, because updateItemCount has created rows up
			// to that size.
			holder = itemHolders.get( i );
			item = this.items.get( i );
			bindItem( item, holder, i == 0 ); 
		}
	}
	
	private void updateItemCount( int count )
	{
		// Shrinking hides surplus rows: going from 4 to 2 hides rows 2 and 3.
		if ( itemCount > count )
		{
			// hide extra views
			for ( int i = count; i < itemCount; i++ )
			{
				itemHolders.get( i ).hide();
			}
		}
		else 
		{
			// use as much present views as possiable
			for ( int i = itemCount; i < count; i++ )
			{
				ItemHolder holder = itemHolders.get( i );
				if ( holder == null )
				{
					// create new view
					holder = createHolder( i );
					itemHolders.put( i, holder );
					// Rows are appended at the end, so on-screen order matches position order.
					// Each is full width and 45dp tall.
					panel.addView( holder.itemView, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize( R.dimen.dp_45) ) );
				}
				else 
				{
					holder.show();
				}
			}
		}
		this.itemCount = count;
	}

	protected ItemHolder createHolder( int position )
	{
		LinearLayout itemView = (LinearLayout) ThemedLayoutInflater.wrap( context ).inflate( R.layout.item_single_column_menu, null );
		Button button = (Button) itemView.findViewById( R.id.button );
		
		ItemHolder holder = new ItemHolder();
		holder.itemView = itemView;
		holder.button = button;
		
		// The listeners read this position tag to find the row's item.
		holder.itemView.setTag( Integer.valueOf( position ) );
		holder.itemView.setOnClickListener( itemClickListener );
		holder.itemView.setOnLongClickListener( itemLongClickListener );
		
		return holder;
	}
	
	private View.OnClickListener itemClickListener = new View.OnClickListener(){
		@Override
		public void onClick( View v )
		{
			int index = (Integer) v.getTag();
			
			// getItem returns null for a position past the end of the list, so a tap on such a row
			// does nothing.
			ActionMenuItem item = getItem( index );
			if ( item != null )
			{
				item.markSelected();
				// With an offset of 5, row 1 reports index 6.
				onItemSelected( indexOffset + index, item );
			}
		}
	};
	
	private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener(){
		
		@SuppressWarnings("deprecation")
		@Override
		public boolean onLongClick( View v )
		{
			int index = (Integer) v.getTag();
			
			ActionMenuItem item = getItem( index );
			if ( item != null )
			{
				// Without a tooltip action, the fallback is a short toast of the title, resolved
				// from its resource id when no text is set.
				if(item.getTooltipAction() == null){
					CharSequence title = item.getTitle();
					if ( title == null )
						title =  context.getString( item.getTitleResId() );
					ToastUtils.show( context, title, Toast.LENGTH_SHORT );
				}else{
					item.showTooltip();
				}
			}
			return true;
		}
		
	};
	
	
	
	private void bindItem( ActionMenuItem item, ItemHolder holder, boolean first )
	{
		Button button = holder.button;
		Drawable drawable = item.getIcon();
		if ( drawable == null )
		{
			// A missing drawable is loaded, tinted and cached on the item. An existing one is
			// tinted again on each bind, through DrawableTintUtils for a DrawableWrapper or
			// IconTintUtils otherwise.
			drawable = IconTintUtils.tintDrawable( theme.getDrawable2( item.getIconResId() ), theme.getColor2( R.color.tint_popmenu_item_icon ) );
			item.setIconDrawable( drawable );
		}
		else if ( drawable instanceof DrawableWrapper )
		   DrawableTintUtils.tint( drawable, theme.getColor2( R.color.tint_popmenu_item_icon ) );
		else
         IconTintUtils.tintDrawable( drawable, theme.getColor2( R.color.tint_popmenu_item_icon ) );
		
		Resources res = context.getResources();
		int size = res.getDimensionPixelSize( R.dimen.dp_20 );
		// setCompoundDrawables uses the drawable's bounds as they are, so they are fixed to 20dp
		// square.
		drawable.setBounds( 0, 0, size, size );
		
		button.setCompoundDrawables( drawable, null, null, null );
		
		CharSequence titleString = item.getTitle();
		if ( titleString == null )
		{
			// With no title text, the button shows the title resource id instead.
			button.setText( item.getTitleResId() );
		}
		else 
		{
			button.setText( titleString );
		}
		
		holder.show();
	}
	
	@Override
	public View getView()
	{
		return menuView;
	}
	
	/**
	 * Returns null instead of throwing when the position is out of range, e.g. position 5 in a
	 * list of 3.
	 */
	public ActionMenuItem getItem( int position )
	{
		try
		{
			return items.get( position );
		}
		catch ( Exception e )
		{
			return null;
		}
	}

	public abstract void onItemSelected( int index, ActionMenuItem item ); 

	
	/**
	 * Pairs a row view with its button; show and hide toggle the row between visible and gone.
	 */
	public class ItemHolder
	{
		private View itemView;
		private Button button;
		
		public void show()
		{
			itemView.setVisibility( View.VISIBLE );
		}
		
		public void hide()
		{
			itemView.setVisibility( View.GONE );
		}
	}
	
	
}

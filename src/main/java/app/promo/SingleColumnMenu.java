/*
 * Shows a vertical, scrollable list of menu buttons as popup content. setItems stores the list,
 * grows or shrinks a cache of row holders keyed by position through updateItemCount, binds each
 * item to its row and then shows the panel. Rows are created lazily, hidden rather than removed
 * when the list shrinks, and shown again when it grows. Each row's tag holds its position; the
 * click and long-click listeners shared by all rows use it to fetch the current item, and a click
 * reports the position plus itemOffset through onItemSelected.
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
import com.ez.explorer.pop.esclasses.ESScrollView;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class SingleColumnMenu implements PopupOverlay.PopupContent

{
	private Context context;
	private ThemeManager theme;
	private LinearLayout panel;
	private View topPoint, bottomPoint;
	private ESScrollView scrollView;
	private View menuView;
	private int itemOffset;
   /**
    * setItems replaces this with the caller's list object, so getItem reads whatever that list
    * currently holds.
    */
   protected List<ActionMenuItem> items = new LinkedList<ActionMenuItem>();
	/**
	 * Maps a position to its row holder. Entries are never removed, so a row created once is
	 * reused whenever that position is needed again.
	 */
	private SparseArray<ItemHolder> itemHolders = new SparseArray<ItemHolder>( );
	/**
	 * Number of rows currently shown; setItems compares the new list size against it.
	 */
	private int itemCount;
	boolean menuOpen = false;
	
	public SingleColumnMenu( Context context, int itemOffset )
	{
		this.context = context;
		this.itemOffset = itemOffset;
		
		theme = ThemeManager.getInstance();		
		initView();
	}
	
	private void initView()
	{
		LayoutInflater menuLayoutInflater = ThemedLayoutInflater.wrap( context );
		menuView = menuLayoutInflater.inflate( R.layout.single_column_menu, null );
		scrollView = ( ESScrollView ) menuView.findViewById( R.id.extra_edit_scroll );
		topPoint = menuView.findViewById( R.id.point_top );
		bottomPoint = menuView.findViewById( R.id.point_bottom );
		scrollView.getView();
		scrollView.setOnScrollListener(new ESScrollView.OnScrollListener() {

			@Override
			public void onScrollChanged() {
			}

			@Override
			public void onScrollTop() {
			}

			@Override
			public void onScrollBottom() {
			}
		});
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
		showPanel();
	}
	
	private void updateItemCount( int count )
	{
		// Shrinking hides surplus rows: going from 5 to 3 hides rows 3 and 4.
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
					// Each new row is inserted at index 0, so later positions appear above earlier
					// ones; growing from 0 to 3 stacks rows 2, 1, 0 from the top. Rows are full
					// width and 45dp tall.
					panel.addView( holder.itemView, 0, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize( R.dimen.dp_45) ) );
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
			// getItem returns null for a position past the end of the list, so a tap on such a row
			// does nothing.
			int index = (Integer) v.getTag();
			
			ActionMenuItem item = getItem( index );
			if ( item != null )
			{
				item.markSelected();
				// The reported index is shifted by itemOffset, so row 2 with an offset of 5
				// reports 7.
				onItemSelected( index + itemOffset, item );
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
            // Without a tooltip action, the fallback is a short toast of the title, resolved from
            // its resource id when no text is set.
            if ( item.getTooltipAction() == null )
            {
               CharSequence title = item.getTitle();
               if ( title == null )
                  title =  context.getString( item.getTitleResId() );
               ToastUtils.show( context, title, Toast.LENGTH_SHORT );
            }
            else 
               item.showTooltip();
			}
			return true;
		}
	};
	
	@SuppressWarnings("deprecation")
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
		// setCompoundDrawables uses the drawable's bounds as they are, so they are set to 20dp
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
	
	/**
	 * Makes the panel visible, attaches it to the scroll view again and hides both scroll
	 * indicators.
	 */
	public void showPanel()
	{
		panel.setVisibility( View.VISIBLE );
		ESScrollView.attachPanel(scrollView, panel);
		topPoint.setVisibility(View.GONE);
		bottomPoint.setVisibility(View.GONE);
		menuOpen = false;
	}
	
	@Override
	public View getView()
	{
		return menuView;
	}
	
	/**
	 * Returns null instead of throwing when the position is out of range, e.g. position 3 in a
	 * list of 2.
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
	
	/**
	 * PopupOverlay.show calls this each time the window is shown, attaching the panel to the
	 * scroll view again.
	 */
	public void resetScroll()
	{
		ESScrollView.attachPanel(scrollView, panel);
	}
	
	public abstract void onItemSelected( int index, ActionMenuItem item );

   /**
    * Empty hook; PopupOverlay calls it on the handler cycle after the window has been shown.
    */
   public void onClosed()
   {
   }

	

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

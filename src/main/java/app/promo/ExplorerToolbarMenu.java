/*
 * Defines the file explorer's three selection-toolbar actions (paste, new and cancel), stored in a
 * map keyed by name, with order giving their display sequence. The constructor sets order and then
 * calls buildItems, which replaces items with a fresh map on each call. Paste and new hand their
 * work to LocalFileOps.execute together with the current path and a Runnable, so the action runs
 * through that call rather than directly in the click handler.
 */
package app.promo;

import android.view.MenuItem;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.BasePage;
import com.ez.fs.impl.local.LocalFileOps;

import java.util.Hashtable;

public class ExplorerToolbarMenu extends MenuBase
{
	private FileExplorerActivity activity = null;
	
	public ExplorerToolbarMenu( FileExplorerActivity activity )
	{
		this.activity = activity;
		// These keys must match the keys put into the map in buildItems.
		this.order = new String[]{ 
				"paste", "new", "cancel" 
		};
		this.buildItems();
	}

	@Override
	public void buildItems()
	{
		this.items = new Hashtable<String, ActionMenuItem>();
		
		ActionMenuItem item;
		
//-
//	Paste
//-
		item = new ActionMenuItem( R.drawable.toolbar_paste, this.activity.getString( R.string.action_paste ));
		item.setClickListener( new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick( MenuItem item )
			{
				// When pasting is not allowed, a message is shown and the click is still reported
				// as handled.
				if ( ! activity.isPasteAllowed() )
				{
					activity.showMessage( R.string.paste_not_allow_msg );
					return true;
				}
				LocalFileOps.execute( "s2", activity, activity.getCurrentPath(), new Runnable(){
					@Override
					public void run()
					{
						// Order matters: the clipboard is pasted before it is cleared, then edit
						// mode and selection are left.
						activity.pasteItems( activity.getClipboardItems() );
						activity.clearClipboard();
						BasePage page = activity.getCurrentPage();
						if ( page != null )
							page.setEditMode( false );
						activity.exitSelection();
					}
				} );

				
				return true;
			}
		});
		this.items.put( "paste", item );
		
//-
//	New
//-
		item = new ActionMenuItem( R.drawable.toolbar_new, this.activity.getString( R.string.action_new ));
		item.setClickListener( new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick( MenuItem item )
			{
				LocalFileOps.execute( "s1", activity, activity.getCurrentPath(), new Runnable(){
					@Override
					public void run()
					{
						activity.showCreateDialog( activity.getCurrentPath(), true );
					}
				} );
				return true;
			}
		});
		this.items.put( "new", item );
		
//-
//	Cancel
//-
		item = new ActionMenuItem( R.drawable.toolbar_cancel, activity.getString( R.string.action_close ));
		item.setClickListener( new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick( MenuItem item )
			{
				// Cancel only exits selection; the clipboard is left untouched.
				activity.exitSelection();
				return true;
			}
		});
		this.items.put( "cancel", item );
		
		
	}

}

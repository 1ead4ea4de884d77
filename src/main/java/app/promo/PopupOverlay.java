/*
 * Shows a menu in its own window, added through WindowManager, covering the screen below the top
 * of the visible frame. buildView, run from the constructor, creates a key-intercepting container
 * and picks the content: a SingleColumnMenu at the bottom right when bottomAligned, otherwise a
 * DoubleColumnMenu in the center. setMenuItems fills the content and then shows the window.
 * Tapping the container, pressing Back, pressing Menu while shown or selecting an item all lead to
 * dismiss, which removes the window and calls the subclass's onDismissed.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.utils.DeviceUtils2;

import java.util.List;

public abstract class PopupOverlay
{
	protected LinearLayout container;
	protected Context context;
	protected WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	protected PopupContent content;
	private boolean shown;
	private Handler handler;
	private boolean bottomAligned;
	/**
	 * Handed to the content menus, which add it to the index they report from onItemSelected. It
	 * is set before buildView runs, because field initializers run before the constructor body.
	 */
	protected int itemOffset=5;

	public PopupOverlay( Context context, boolean bottomAligned )
	{
		this.context = context;
		this.bottomAligned = bottomAligned;
		this.shown = false;
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		handler = new Handler();

		// buildView runs inside this constructor, so any subclass override executes before the
		// subclass's own fields are initialized.
		buildView();
	}

	
	protected void buildView()
	{
		container = new LinearLayout( this.context )
		{
			@Override
			public boolean dispatchKeyEvent( KeyEvent event )
			{
				if ( handleKeyEvent( event ) )
					return true;
				else 
					return super.dispatchKeyEvent( event );
			}
		};
		
        Rect frame = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame, such as the status bar height; the window starts there.
        int screenRegionTop = frame.top;

		this.layoutParams = new WindowManager.LayoutParams();
		this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// For example, a display height of 1920 and a top of 72 give a window height of 1848.
		this.layoutParams.height = DeviceUtils2.getDisplayHeight( this.context ) - screenRegionTop;
		this.layoutParams.format = PixelFormat.TRANSPARENT;
		this.layoutParams.y = screenRegionTop;

		// The container stays hidden until show makes it visible.
		this.container.setVisibility( View.GONE );
		this.container.setBackgroundDrawable( null );
		
		// Taps that reach the container itself, rather than the content, dismiss the popup.
		this.container.setOnClickListener( new View.OnClickListener(){		
			@Override
			public void onClick( View v )
			{
			   dismiss();
			}
		});
		

		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams( WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT );
		if ( this.bottomAligned )
		{
			this.content = new SingleColumnMenu( this.context, itemOffset ) {
		           @Override
		           public void onItemSelected(int index, ActionMenuItem item)
		           {
		              dismiss();
		           } 
			};
			container.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
			
			if ( context instanceof ToolbarHost )
			{
				Rect anchorRect = ((ToolbarHost) context).getAnchorRect();
				if ( anchorRect != null )
				{
					// Top margin converts the anchor's screen top into window coordinates: an
					// anchor top of 200 with a region top of 72 gives 128. The height leaves 45dp
					// that the bottom margin fills.
					contentParams.height = anchorRect.height() - context.getResources().getDimensionPixelSize( com.explorer.file.manager.cleanersuper.R.dimen.dp_45 );
					contentParams.topMargin = anchorRect.top - screenRegionTop;
					contentParams.bottomMargin = context.getResources().getDimensionPixelSize( com.explorer.file.manager.cleanersuper.R.dimen.dp_45 );
					contentParams.rightMargin = context.getResources().getDimensionPixelSize( com.explorer.file.manager.cleanersuper.R.dimen.dp_8 );
				}
			}
			container.addView( this.content.getView(), contentParams );
		}
		else 
		{
			// The double-column content takes the full window height.
			contentParams.height = this.layoutParams.height;
			this.content = new DoubleColumnMenu( this.context, itemOffset ) {
				@Override
				public void onItemSelected( int index, ActionMenuItem item )
				{
					dismiss();
				}
			};
			container.setGravity( Gravity.CENTER );
			container.addView( this.content.getView(), contentParams );
		}

	}
	
	public boolean isShown()
	{
	   return shown;
	}

	public void setMenuItems( List<ActionMenuItem> items )
	{
		// Items are set before show, so the window opens with the new content.
		content.setItems( items );
		show();
	}
	
	protected boolean handleKeyEvent( KeyEvent event )
	{
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK )
		{
			// Back is consumed on both down and up, but dismissal is posted only on up, so it runs
			// after the event has been dispatched.
			if ( event.getAction() == KeyEvent.ACTION_UP )
				handler.post( dismissTask );
			return true;
		}
		else if ( event.getKeyCode() == KeyEvent.KEYCODE_MENU )
		{
			// Menu dismisses on key down only while shown; otherwise it falls through unconsumed.
			if ( event.getAction() == KeyEvent.ACTION_DOWN && shown )
			{
				handler.post( dismissTask );
				return true;
			}	
		}
		
		return false;
	}
	
	private Runnable dismissTask = new Runnable(){
		@Override
		public void run()
		{
			dismiss();
		}
	};
	
	/**
	 * A failing addView, for example when the container is already attached, is printed and
	 * ignored. shown becomes true only on the next handler cycle, so a Menu press in the same
	 * cycle does not dismiss the popup.
	 */
	private void show()
	{
		try
		{
			windowManager.addView( container, layoutParams );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		container.setVisibility( View.VISIBLE );
		if ( content instanceof SingleColumnMenu )
			((SingleColumnMenu) content).resetScroll();
		
		handler.post( new Runnable(){

			@Override
			public void run()
			{
				shown = true;
				if ( content instanceof SingleColumnMenu )
				   ((SingleColumnMenu) content).onClosed();
			}
			
		});

	}
	
	public void dismiss()
	{
		if ( container != null )
		{
			container.setVisibility( View.GONE );
			try
			{
				// A failure to remove, for example when the container was never attached, is
				// ignored; shown is still reset and onDismissed still runs.
				windowManager.removeView( container );
			}
			catch ( Exception e )
			{}
	
			shown = false;
			onDismissed();
		}
	}
	
	public abstract void onDismissed();
	
	/**
	 * The contract between the overlay and its menus: the overlay pushes items in and places the
	 * returned view.
	 */
	public static interface PopupContent
	{
		public void setItems( List<ActionMenuItem> items );

		public View getView();
	}
	
}

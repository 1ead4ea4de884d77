/*
 * Overrides the popup layout so its content is a ToolbarMenu pinned to the top right, with the
 * same full-width window below the visible frame's top as the parent. This buildView runs from
 * PopupOverlay's constructor and does not read bottomAligned, so the flag has no effect on layout
 * here. Showing, key handling and dismissal come unchanged from PopupOverlay.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.utils.DeviceUtils2;

public abstract class TopRightPopupOverlay extends PopupOverlay
{
	public TopRightPopupOverlay( Context context, boolean bottomAligned )
	{
		super( context, bottomAligned );
	}
	
	@Override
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
       int screenRegionTop = frame.top;

		this.layoutParams = new WindowManager.LayoutParams();
		this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Same window height as the parent: the display height minus the visible frame's top.
		this.layoutParams.height = DeviceUtils2.getDisplayHeight( this.context ) - screenRegionTop;
		this.layoutParams.format = PixelFormat.TRANSPARENT;
		this.layoutParams.y = screenRegionTop;

		this.container.setVisibility( View.GONE );
		this.container.setBackgroundDrawable( null );
		
		this.container.setOnClickListener( new View.OnClickListener(){		
			@Override
			public void onClick( View v )
			{
			   dismiss();
			}
		});
		
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams( WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT );
		// Any selection dismisses the popup; the reported index includes itemOffset, which is 5 by
		// default.
		this.content = new ToolbarMenu( this.context, itemOffset ) {
			@Override
			public void onItemSelected( int index, ActionMenuItem item )
			{
				dismiss();
			}
		};
		container.setGravity( Gravity.RIGHT | Gravity.TOP );
		
		if ( context instanceof ToolbarHost )
		{
			Rect anchorRect = ((ToolbarHost) context).getAnchorRect();
			if ( anchorRect != null )
			{
				contentParams.topMargin = context.getResources().getDimensionPixelSize( R.dimen.dp_44 );
				// For example, with an anchor 600px tall on a density where 44dp is 132px and 10dp
				// is 30px, the height becomes 600 - 132 - 30 = 438.
				contentParams.height = anchorRect.height() - contentParams.topMargin - context.getResources().getDimensionPixelSize( R.dimen.dp_10 );
				contentParams.rightMargin = context.getResources().getDimensionPixelSize( R.dimen.dp_4 );
			}
		}
		container.addView( this.content.getView(), contentParams );

	}
	
}

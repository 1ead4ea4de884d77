/*
 * RecyclerView holder for a junk-clean group row. It looks up the name, size, checkbox, checkbox
 * wrapper and divider views once so binding code can reuse them. updateArrowIcon sets the expand
 * arrow drawn at the end of the name text.
 */
package app.promo;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.TripleStateCheckBox;

public class JunkCleanHolder  extends RecyclerView.ViewHolder{
    
    public TextView name;
    public TextView size;
    public View checkboxWrap;
    public TripleStateCheckBox checkBox;
    public View divider;
    
    public JunkCleanHolder(View item){
        super(item);
        
        // The casts assume the layout uses these view types. A different type throws
        // ClassCastException, and an id missing from the layout leaves its field null.
        name = (TextView) findView(R.id.junk_clean_fram_name);
        size = (TextView) findView(R.id.junk_total_size);
        checkboxWrap = findView(R.id.junk_clean_item_checkbox_wrap);
        checkBox = (TripleStateCheckBox) findView(R.id.junk_clean_item_checkbox);
        divider = findView(R.id.divider);
        
    }
    
    private View findView(int id){
        return itemView.findViewById(id);
    }
    
    public void updateArrowIcon(boolean expanded){
        // Expanded shows icon_downarrow and collapsed shows icon_uparrow.
        Drawable draw = ThemeManager.getInstance().getDrawable2(expanded?R.drawable.icon_downarrow:R.drawable.icon_uparrow);
        // setCompoundDrawables draws with the drawable's own bounds, so without setting them to
        // its minimum size the arrow would be drawn with zero size.
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        name.setCompoundDrawablePadding(FileExplorerApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.dp_10));
        // Only the right-hand slot is set; the nulls clear any left, top or bottom compound
        // drawable.
        name.setCompoundDrawables(null, null, draw, null);
    }

}

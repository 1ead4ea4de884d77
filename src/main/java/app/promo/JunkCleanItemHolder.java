/*
 * RecyclerView holder for one junk item row. At creation it looks up the icon, the name, advance
 * and advance-result texts, the size, the checkbox and the checkbox wrapper, so binding code can
 * skip repeated findViewById calls.
 */
package app.promo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.view.TripleStateCheckBox;

public class JunkCleanItemHolder extends RecyclerView.ViewHolder{
    
    public ImageView icon;
    public TextView name;
    public TextView advance;
    public TextView advanceResult;
    public TextView size;
    public View checkboxWrap;
    public TripleStateCheckBox checkBox;
    
    public JunkCleanItemHolder(View itemView){
        super(itemView);
        
        // Each cast must match the layout's view type or construction throws ClassCastException.
        // An id absent from the layout leaves its field null.
        icon = (ImageView) findView(R.id.junk_clean_item_image);
        name = (TextView) findView(R.id.junk_clean_item_name);
        advance = (TextView) findView(R.id.junk_clean_item_advance);
        advanceResult = (TextView) findView(R.id.junk_clean_item_advance_result);
        size = (TextView) findView(R.id.junk_clean_item_size);
        checkboxWrap = findView(R.id.junk_clean_item_checkbox_wrap);
        checkBox = (TripleStateCheckBox) findView(R.id.junk_clean_item_checkbox);
        
    }
    
    private View findView(int id){
        return itemView.findViewById(id);
    }

}

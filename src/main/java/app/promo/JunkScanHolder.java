/*
 * RecyclerView holder for a junk-scan row. It looks up the icon, name, size, progress bar and done
 * icon once, from the item view, at creation.
 */
package app.promo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

public class JunkScanHolder extends RecyclerView.ViewHolder{
    
    public ImageView icon;
    public TextView name;
    public TextView size;
    public ProgressBar progressBar;
    public ImageView okIcon;
    
    public JunkScanHolder(View view){
        super(view);
        
        // Construction fails with ClassCastException if the layout's view types differ from these
        // casts, and a missing id leaves its field null.
        icon = (ImageView) findView(R.id.junk_scan_fram_icon);
        name = (TextView) findView(R.id.junk_scan_item_name);
        size = (TextView) findView(R.id.junk_scan_item_size);
        progressBar = (ProgressBar) findView(R.id.junk_scan_item_progressbar);
        okIcon = (ImageView) findView(R.id.junk_scan_item_ok);
        
    }
    
    private View findView(int id){
        return itemView.findViewById(id);
    }

}

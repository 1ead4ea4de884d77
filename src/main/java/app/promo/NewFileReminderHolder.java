/*
 * RecyclerView holder for the new-file reminder row. It looks up the icon, the text and the check
 * box once when created, so an adapter can bind them without repeated findViewById calls.
 */
package app.promo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

public class NewFileReminderHolder extends RecyclerView.ViewHolder {
    public ImageView reminderIcon;
    public TextView reminderText;
    public CheckBox reminderCheck;

    public NewFileReminderHolder(View view) {
        super(view);
        reminderIcon = (ImageView) view.findViewById(R.id.log_new_file_reminder_icon);
        reminderText = (TextView) view.findViewById(R.id.log_new_file_reminder_text);
        reminderCheck = (CheckBox) view.findViewById(R.id.log_new_file_reminder_icon_iv);
    }
}

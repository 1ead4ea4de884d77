/*
 * Lists the gestures saved in the static GestureStore, and each row shows a thumbnail, a display
 * name, a delete button and an edit button. The constructor loads the store once if it is not
 * loaded yet. After that, every lookup by position reads GestureStore.getNames() again, so rows
 * always follow the store's current names. The active flag only gates the row count. Delete and
 * edit both end with notifyDataSetChanged, so the list is rebuilt from the store afterwards.
 */
package com.ez.explorer.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.GestureEditDialog;
import com.ez.explorer.ui.guesture.GestureRenderer;
import com.ez.explorer.ui.guesture.GestureStore;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;

import app.promo.DensityUtils;

import java.util.List;

public class GestureManageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts true, so a new adapter shows every stored gesture until setActive(false) is called.
     */
    private boolean active = true;
    public boolean isActive()
    {
        return active;
    }

    /**
     * Refreshes right away, so the list empties or fills as soon as the flag changes.
     */
    public void setActive(boolean view)
    {
        active = view;
        notifyDataSetChanged();
    }
    public GestureManageAdapter(Context context) {
        this.context = context;
        // Loads only when the store reports it is not loaded, so building several adapters does
        // not reload it.
        if (!GestureStore.isLoaded())
            GestureStore.load();
    }

    @Override
    public int getCount() {
        // A null names list counts as zero rows whatever the active flag says.
        List<String> list = GestureStore.getNames();

        if (list == null)
            return 0;
        else
        {
            // When inactive the count is zero even though the store still holds names, so the list
            // looks empty.
            if (this.isActive())
            {
                return list.size();
            }
            else
            {
                return 0;
            }

        }
    }

    @Override
    public Object getItem(int position) {
        return getGestureName(position);
    }

    public String getGestureName(int position) {
        // There is no bounds check, so position must be below the current size of the names list
        // or List.get throws.
        return GestureStore.getNames().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and every widget below is bound again, so no content
        // from an earlier row is left behind.
        if (convertView == null) {
            convertView = ThemedLayoutInflater.wrap(context)
                                              .inflate(R.layout.item_gesture_manage, null);
        }

        String name = getGestureName(position);
        Gesture gesture = GestureStore.getGesture(name);

        ((ImageView)convertView.findViewById(R.id.thumbnails)).setImageBitmap(
                createThumbnail(gesture));

        TextView mName = convertView.findViewById(R.id.name);
        mName.setText(GestureRenderer.getDisplayName(context, name));

        // A new listener is attached on every bind, so each button acts on the position this view
        // now shows.
        convertView.findViewById(R.id.delete)
                   .setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // If the store reports the remove failed, the save-failed toast is
                           // shown, and the list refreshes either way.
                           if (!GestureStore.remove(getGestureName(position))) {
                               ToastUtils.show(context,
                                                       context.getString(R.string.toast_gesture_save_failed),
                                                       Toast.LENGTH_SHORT);
                           }

                           notifyDataSetChanged();
                       }
                   });

        convertView.findViewById(R.id.edit)
                   .setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           String name = getGestureName(position);

                           GestureEditDialog dialog =
                                   new GestureEditDialog(context, name);
                           // The list refreshes on any dismissal of the dialog, so edits made
                           // inside it show up in the list.
                           dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                               @Override
                               public void onDismiss(DialogInterface dialog) {
                                   notifyDataSetChanged();
                               }
                           });

                           dialog.showDialog();
                       }
                   });

        return convertView;
    }

    private Bitmap createThumbnail(Gesture gesture) {
        // Width and height both use the same converted 56dp value, so the thumbnail is square,
        // with 4dp converted for the padding.
        int size = DensityUtils.dpToPx(context, 56);
        int padding = DensityUtils.dpToPx(context, 4);
        return GestureRenderer.toBitmap(gesture, size, size, padding, 0x59009AE2);
    }
}

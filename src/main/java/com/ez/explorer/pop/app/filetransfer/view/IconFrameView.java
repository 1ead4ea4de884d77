/*
 * Lays out one TextView per receiver in a vertical column, with the device drawable above the
 * peer's name. The peer travels with each view as its tag and inside the click closure. The
 * listener field is read at tap time, so it can be set before or after peers are added. clear
 * empties the column for a new scan.
 */
package com.ez.explorer.pop.app.filetransfer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.PeerInfo;

/** The receivers found by the scan, one icon with its name each; a tap picks that receiver. */
public class IconFrameView extends LinearLayout {
    public interface ItemClickListener {
        void onItemClick(PeerInfo peer);
    }

    private ItemClickListener listener;

    public IconFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void addPeer(final PeerInfo peer) {
        TextView icon = new TextView(getContext());
        icon.setGravity(Gravity.CENTER);
        icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.none_device, 0, 0);
        icon.setText(peer.name);
        icon.setTag(peer);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(peer);
                }
            }
        });
        addView(icon);
    }

    public void clear() {
        removeAllViews();
    }
}

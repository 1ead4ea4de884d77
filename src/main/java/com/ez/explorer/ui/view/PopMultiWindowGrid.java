package com.ez.explorer.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import app.promo.TabPage;

/**
 * A cell of the window grid: the window at its position (icon and title). A tap sends the handler
 * message 1 (switch to it), the close mark message 2 (close it), each with the position in arg1.
 */
public class PopMultiWindowGrid extends LinearLayout {
    private Handler handler;
    private int position;
    private final ImageView icon;
    private final TextView title;
    private final View close;

    public PopMultiWindowGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.multi_window_grid, this);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        close = findViewById(R.id.close);
        setOnClickListener(v -> send(1));
        close.setOnClickListener(v -> send(2));
    }

    private void send(int what) {
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(what, position, 0));
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Shows its window, marked when it is the current one. */
    public void setCurrentWindow(int current) {
        TabPage page = FileExplorerActivity.getInstance().getTabManager().getPage(position);
        icon.setImageDrawable(page.getIcon(getContext()));
        title.setText(page.getTitle(getContext()));
        setSelected(position == current);
    }
}

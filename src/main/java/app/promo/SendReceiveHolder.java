/*
 * Builds the fixed row holding the send and receive buttons and a link for sharing the app
 * installer. All the work happens once in initViews: it forces the row to full width, moves the
 * send button down from the top, and wires each control to start its screen and log a statistics
 * event. bind ignores its argument.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.filetransfer.ApkShareActivity;
import com.ez.explorer.pop.app.filetransfer.FileTransferReceiveActivity;
import com.ez.explorer.pop.app.filetransfer.TransferFileSelectActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.HotspotHelper;
import com.ez.explorer.view.FileSendPage;

public class SendReceiveHolder extends BaseItemHolder
{
    private TextView noInstallLink;
    private Button sendButton;
    private Button receiveButton;

    public SendReceiveHolder(Context context)
    {
        super(context, R.layout.file_transfer_item_send_receive);
    }

    @Override
    protected void initViews(View view)
    {
        // Missing params are created as full width with wrapped height. Existing params keep their
        // height and only get full width.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        sendButton = (Button) view.findViewById(R.id.btn_send);
        // The cast requires the send button's parent in the layout to be a LinearLayout; any other
        // parent would make it throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sendButton.getLayoutParams();
        // The margin is changed on the button's own params object, in place.
        layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_60);
        receiveButton = (Button) view.findViewById(R.id.btn_receive);

        noInstallLink = (TextView) view.findViewById(R.id.tv_no_install_es);
        // setFlags keeps the paint's existing flags and adds the underline flag.
        noInstallLink.getPaint().setFlags(noInstallLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        noInstallLink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                context.startActivity(new Intent(context, ApkShareActivity.class));
                StatisticsManager.getInstance().logEvent("sender", "install_click");
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The hotspot check runs on a new thread, so the click returns at once. If the
                // hotspot is on, its configuration is stored in FileSendPage.pendingHotspotConfig
                // before the hotspot is closed.
                Thread t = new Thread()
                {
                    public void run()
                    {
                        if (HotspotHelper.isHotspotEnabled()) {
                            FileSendPage.pendingHotspotConfig = HotspotHelper.getHotspotConfig();
                            HotspotHelper.closeHotspot();
                        }
                    }
                };
                t.start();
                // The selection screen is started right after the thread starts, without waiting
                // for it, so that screen can open before the hotspot is closed.
                Intent intent = new Intent(context, TransferFileSelectActivity.class);
                context.startActivity(intent);
                StatisticsManager.getInstance().logEvent("sender", "send_click");
            }
        });
        receiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, FileTransferReceiveActivity.class);
                context.startActivity(intent);
                StatisticsManager.getInstance().logEvent("sender", "receive_click");
            }
        });
    }

    /**
     * The row's content and listeners are all set in initViews, so there is nothing to bind.
     */
    @Override
    public void bind(Object item)
    {

    }
}

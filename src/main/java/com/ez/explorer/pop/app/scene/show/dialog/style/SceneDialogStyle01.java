/*
 * Binds a single-switch dialog layout: it requires an InfoShowSceneDialogStyle01 payload with
 * title, message and switch label, fills the views, and on a button tap reports the switch state
 * as a SwitchClickEvent.
 */
package com.ez.explorer.pop.app.scene.show.dialog.style;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.util.Logger;

import app.promo.ImageLoader;
import app.promo.SwitchClickEvent;

import java.io.Serializable;

public class SceneDialogStyle01 extends BaseSceneDialogStyle {

    private RelativeLayout topLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private SwitchCompat switchWidget;
    private TextView switchText;

    public SceneDialogStyle01(Context context, InfoShowSceneDialog dialog) {
        super(context, dialog);
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        // The type check is required because bindView casts the payload without checking.
        if (!(dialog instanceof InfoShowSceneDialogStyle01)) {
            Logger.d("========InfoShowSceneDialogStyle01 类型不匹配");
            return false;
        }
        InfoShowSceneDialogStyle01 dialog01 = (InfoShowSceneDialogStyle01) dialog;
        if (TextUtils.isEmpty(dialog01.title)
                || TextUtils.isEmpty(dialog01.msg)
                || TextUtils.isEmpty(dialog01.switchTxt)) {
            Logger.d("========title、msg、switchTxt为空");
            return false;
        }
        return true;
    }

    @Override
    public void bindView(View contentView, OnSceneClickListener listener) {
        InfoShowSceneDialogStyle01 dialog01 = (InfoShowSceneDialogStyle01) dialog;
        topLayout = contentView.findViewById(R.id.top);
        // Zero or negative means no background resource, which keeps the layout's own background.
        if (dialog01.topBg > 0) {
            topLayout.setBackgroundResource(dialog01.topBg);
        }
        switchWidget = (SwitchCompat) contentView.findViewById(com.explorer.file.manager.cleanersuper.R.id.switchWidget);
        // The switch starts on, so an untouched dialog reports checked as true.
        switchWidget.setChecked(true);
        switchText = (TextView) contentView.findViewById(com.explorer.file.manager.cleanersuper.R.id.txt_switch);
        iconView = (ImageView) contentView.findViewById(com.explorer.file.manager.cleanersuper.R.id.img);
        titleView = (TextView) contentView.findViewById(R.id.title);
        descView = (TextView) contentView.findViewById(com.explorer.file.manager.cleanersuper.R.id.description);
        contentView.findViewById(com.explorer.file.manager.cleanersuper.R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the switch state at tap time rather than at bind time, so a user's toggle
                // is reflected; the event carries type 1.
                SwitchClickEvent event = new SwitchClickEvent();
                event.checked = switchWidget.isChecked();
                event.type = 1;
                listener.onClickListener(event);
            }
        });
        // A local resource is set first; a non-empty icon string is then handed to ImageLoader
        // together with img_file_notify_dialog, so both paths can apply.
        if (dialog01.iconId > 0) {
            iconView.setImageResource(dialog01.iconId);
        }
        if (!TextUtils.isEmpty(dialog01.icon)) {
            ImageLoader.loadImage(iconView, dialog01.icon, com.explorer.file.manager.cleanersuper.R.drawable.img_file_notify_dialog);
        }
        // These fields were checked non-empty in isValid.
        titleView.setText(dialog01.title);
        descView.setText(dialog01.msg);
        switchText.setText(dialog01.switchTxt);
    }

    @Override
    public int getLayoutId() {
        return com.explorer.file.manager.cleanersuper.R.layout.scene_dialog_style_01;
    }

    /**
     * Serializable payload that adds the switch label and an optional top background resource id
     * to the base scene fields.
     */
    public static class InfoShowSceneDialogStyle01 extends InfoShowSceneDialog implements Serializable {
        public String switchTxt;
        public int topBg;
    }

}

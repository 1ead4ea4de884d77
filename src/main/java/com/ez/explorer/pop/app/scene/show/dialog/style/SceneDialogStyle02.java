/*
 * Binds a two-switch dialog layout: it requires an InfoShowSceneDialogStyle02 payload with title,
 * message and both switch labels, fills the views, and on a button tap reports both switch states
 * in a GuideResult with type 1. The top background and the icon are optional and are applied only
 * when set.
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

import app.promo.GuideResult;
import app.promo.ImageLoader;

import java.io.Serializable;

public class SceneDialogStyle02 extends BaseSceneDialogStyle {

    private RelativeLayout topLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private SwitchCompat switchWidget01;
    private SwitchCompat switchWidget02;
    private TextView switchText01;
    private TextView switchText02;

    public SceneDialogStyle02(Context context, InfoShowSceneDialog dialog) {
        super(context, dialog);
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        // This check guards the unchecked cast at the start of bindView; without it a mismatched
        // payload would throw there.
        if (!(dialog instanceof InfoShowSceneDialogStyle02)) {
            Logger.d("========InfoShowSceneDialogStyle02 类型不匹配");
            return false;
        }
        InfoShowSceneDialogStyle02 dialog02 = (InfoShowSceneDialogStyle02) dialog;
        if (TextUtils.isEmpty(dialog02.title)
                || TextUtils.isEmpty(dialog02.msg)
                || TextUtils.isEmpty(dialog02.switchTxt1)
                || TextUtils.isEmpty(dialog02.switchTxt2)) {
            Logger.d("========title、msg、switchTxt1、switchTxt2为空");
            return false;
        }
        return true;
    }

    @Override
    public void bindView(View contentView, OnSceneClickListener listener) {
        InfoShowSceneDialogStyle02 dialog02 = (InfoShowSceneDialogStyle02) dialog;
        topLayout = contentView.findViewById(R.id.top);
        // A background id of zero, the default for an unset int, leaves the layout's background
        // unchanged.
        if (dialog02.topBg > 0) {
            topLayout.setBackgroundResource(dialog02.topBg);
        }
        switchWidget01 = (SwitchCompat) contentView.findViewById(com.explorer.file.manager.cleanersuper.R.id.switchWidget_01);
        // Both switches start on, so an untouched dialog reports true for firstChecked and
        // secondChecked.
        switchWidget01.setChecked(true);
        switchWidget02 = (SwitchCompat) contentView.findViewById(com.explorer.file.manager.cleanersuper.R.id.switchWidget_02);
        switchWidget02.setChecked(true);
        switchText01 = (TextView) contentView.findViewById(com.explorer.file.manager.cleanersuper.R.id.txt_switch_01);
        switchText02 = (TextView) contentView.findViewById(com.explorer.file.manager.cleanersuper.R.id.txt_switch_02);
        iconView = (ImageView) contentView.findViewById(com.explorer.file.manager.cleanersuper.R.id.img);
        titleView = (TextView) contentView.findViewById(R.id.title);
        descView = (TextView) contentView.findViewById(com.explorer.file.manager.cleanersuper.R.id.description);
        contentView.findViewById(com.explorer.file.manager.cleanersuper.R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch states are read when the button is tapped; for example, turning off
                // only the second switch yields firstChecked true and secondChecked false.
                GuideResult result = new GuideResult();
                result.firstChecked = switchWidget01.isChecked();
                result.secondChecked = switchWidget02.isChecked();
                result.type = 1;
                listener.onClickListener(result);
            }
        });
        // The icon resource is applied first; a non-empty icon string then goes to ImageLoader
        // with img_file_notify_dialog, so both paths can run for one payload.
        if (dialog02.iconId > 0) {
            iconView.setImageResource(dialog02.iconId);
        }
        if (!TextUtils.isEmpty(dialog02.icon)) {
            ImageLoader.loadImage(iconView, dialog02.icon, com.explorer.file.manager.cleanersuper.R.drawable.img_file_notify_dialog);
        }
        // These four strings were checked non-empty in isValid.
        titleView.setText(dialog02.title);
        descView.setText(dialog02.msg);
        switchText01.setText(dialog02.switchTxt1);
        switchText02.setText(dialog02.switchTxt2);
    }

    @Override
    public int getLayoutId() {
        // Must match the view ids looked up in bindView, such as switchWidget_01 and
        // txt_switch_02.
        return com.explorer.file.manager.cleanersuper.R.layout.scene_dialog_style_02;
    }

    /**
     * Serializable payload that carries two switch labels and an optional top background resource
     * id in addition to the base scene fields.
     */
    public static class InfoShowSceneDialogStyle02 extends InfoShowSceneDialog implements Serializable {
        public String switchTxt1;
        public String switchTxt2;
        public int topBg;
    }
}

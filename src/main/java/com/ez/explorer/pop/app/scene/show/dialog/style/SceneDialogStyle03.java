/*
 * Binds a dialog with a title, message, icon and button that works with any InfoShowSceneDialog
 * payload, as long as title, msg and btn are non-empty. The close icon reports a SceneClickEvent
 * of type 2 and the done button one of type 1. Both are plain SceneClickEvent instances, not
 * SceneActionEvent, so BaseSceneDialog dismisses after either.
 */
package com.ez.explorer.pop.app.scene.show.dialog.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.util.Logger;

import app.promo.ImageLoader;
import app.promo.SceneClickEvent;

public class SceneDialogStyle03 extends BaseSceneDialogStyle {

    private ImageView iconView;
    private ImageView closeIconView;
    private TextView titleView;
    private TextView descView;
    private Button doneButton;

    public SceneDialogStyle03(Context context, InfoShowSceneDialog dialog) {
        super(context, dialog);
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        // Unlike styles 01 and 02, there is no payload subclass check, since bindView reads only
        // base fields.
        if (TextUtils.isEmpty(dialog.title)
                || TextUtils.isEmpty(dialog.msg)
                || TextUtils.isEmpty(dialog.btn)) {
            Logger.d("========title、msg、btn为空");
            return false;
        }
        return true;
    }

    @Override
    public void bindView(View contentView, OnSceneClickListener listener) {
        // All five views come from scene_dialog_style_03; an id missing from that layout would
        // make the calls below throw NullPointerException.
        iconView = contentView.findViewById(R.id.analysis_scene_dialog_img_icon);
        closeIconView = contentView.findViewById(R.id.analysis_scene_dialog_img_close);
        titleView = contentView.findViewById(R.id.analysis_scene_dialog_txt_title);
        descView = contentView.findViewById(R.id.analysis_scene_dialog_txt_desc);
        doneButton = contentView.findViewById(R.id.analysis_scene_dialog_btn_done);

        titleView.setText(dialog.title);
        descView.setText(dialog.msg);
        doneButton.setText(dialog.btn);

        closeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 from the close icon; handleResult in BaseSceneDialog forwards it to the
                // helper and then dismisses.
                SceneClickEvent event = new SceneClickEvent();
                event.type = 2;
                listener.onClickListener(event);
            }
        });

        // A resource id above zero is set first, and a non-empty icon string is then loaded with
        // image_dialog_analyse passed as the extra drawable.
        if (dialog.iconId > 0) {
            iconView.setImageResource(dialog.iconId);
        }
        if (!TextUtils.isEmpty(dialog.icon)) {
            ImageLoader.loadImage(iconView, dialog.icon, R.drawable.image_dialog_analyse);
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SceneClickEvent event = new SceneClickEvent();
                event.type = 1;
                listener.onClickListener(event);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_dialog_style_03;
    }
}

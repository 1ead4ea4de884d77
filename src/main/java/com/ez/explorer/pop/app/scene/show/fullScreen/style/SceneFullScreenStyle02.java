/*
 * Renders a full-screen layout with a background, a large icon, a title, a done button, a close
 * button and up to three message rows. All of it is driven by the fields of the nested
 * serializable info class. isValid must pass before bindView, since bindView casts info to that
 * class without checking. Resource-id fields use zero for "unset", so each is applied only when
 * positive. The second and third message rows disappear when their text is empty.
 */
package com.ez.explorer.pop.app.scene.show.fullScreen.style;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.promo.ImageLoader;
import app.promo.SceneClickEvent;
import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.ez.explorer.pop.utils.DeviceUtils2;

import java.io.Serializable;

public class SceneFullScreenStyle02 extends SceneFullScreenStyleBase {

    private RelativeLayout rootLayout;
    private ImageView iconView;
    private TextView titleView;
    private Button doneButton;
    private ImageView closeButton;
    private TextView msgView1;
    private TextView msgView2;
    private TextView msgView3;

    public SceneFullScreenStyle02(Context context, InfoShowSceneFullScreen info) {
        super(context, info);
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        // The base checks only for non-null; this instanceof check rejects info of any other
        // class, which is what lets the cast in bindView hold.
        if (!(info instanceof InfoShowSceneFullScreenStyle02)) {
            return false;
        }
        InfoShowSceneFullScreenStyle02 styleInfo = (InfoShowSceneFullScreenStyle02) info;
        // Title, first message and button text are required; msg02 and msg03 are optional and
        // handled in bindView.
        return !TextUtils.isEmpty(styleInfo.title)
                && !TextUtils.isEmpty(styleInfo.msg)
                && !TextUtils.isEmpty(styleInfo.btn);
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_full_screen_style_02;
    }

    @Override
    public void bindView(View view, final ActionListener listener) {
        InfoShowSceneFullScreenStyle02 styleInfo = (InfoShowSceneFullScreenStyle02) info;

        rootLayout = view.findViewById(R.id.scene_fs_lin_root);
        // rootBg is a drawable resource id; zero or below keeps the layout's own background.
        if (styleInfo.rootBg > 0) {
            rootLayout.setBackgroundResource(styleInfo.rootBg);
        }

        iconView = view.findViewById(R.id.scene_fs_img_icon);
        // The icon height is the screen width less twice the dp_72 dimension, scaled by 0.95 and
        // rounded. For a 1080 px screen where that dimension resolves to 216 px, (1080 - 432) *
        // 0.95 = 615.6, which rounds to 616.
        int size = Math.round((DeviceUtils2.getScreenWidth(context) - (context.getResources().getDimensionPixelSize(R.dimen.dp_72) * 2)) * 0.95f);
        iconView.getLayoutParams().height = size;
        // A non-empty icon string takes precedence and is loaded through ImageLoader with the
        // bundled style drawable as the third argument. Otherwise a positive iconId is set, and
        // with neither the layout's own image stays.
        if (TextUtils.isEmpty(styleInfo.icon)) {
            if (styleInfo.iconId > 0) {
                iconView.setImageResource(styleInfo.iconId);
            }
        } else {
            ImageLoader.load(iconView, styleInfo.icon, R.drawable.scene_fs_style_02_middle_img);
        }

        titleView = view.findViewById(R.id.scene_fs_txt_title);
        if (styleInfo.titleColor > 0) {
            // Color fields hold color resource ids resolved through getColor, not ARGB values,
            // which is why zero can mean unset.
            titleView.setTextColor(context.getResources().getColor(styleInfo.titleColor));
        }
        titleView.setText(styleInfo.title);

        doneButton = view.findViewById(R.id.scene_fs_btn_done);
        if (styleInfo.btnColor > 0) {
            doneButton.setTextColor(context.getResources().getColor(styleInfo.btnColor));
        }
        if (styleInfo.btnIcon > 0) {
            doneButton.setBackgroundResource(styleInfo.btnIcon);
        }
        doneButton.setText(styleInfo.btn);
        // The done button sends action 1 and the close button sends action 2.
        // SceneFullScreenHandlerImpl's listener forwards either one to the scene and then finishes
        // the activity.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneClickEvent event = new SceneClickEvent();
                event.action = 1;
                listener.onAction(event);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, clearing the state list animator removes the default elevation
            // change on press.
            doneButton.setStateListAnimator(null);
        }

        closeButton = view.findViewById(R.id.scene_fs_img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneClickEvent event = new SceneClickEvent();
                event.action = 2;
                listener.onAction(event);
            }
        });

        msgView1 = view.findViewById(R.id.scene_fs_txt_msg_1);
        ImageView msgIcon1 = view.findViewById(R.id.scene_fs_txt_msg_icon_1);
        msgView1.setText(styleInfo.msg);
        if (styleInfo.msgColor > 0) {
            msgView1.setTextColor(context.getResources().getColor(styleInfo.msgColor));
        }
        // The first row's icon shows by default; a positive msgIcon replaces its image, and
        // setting the flag false removes the icon.
        if (styleInfo.isShowMsgIcon01) {
            if (styleInfo.msgIcon > 0) {
                msgIcon1.setImageResource(styleInfo.msgIcon);
            }
        } else {
            msgIcon1.setVisibility(View.GONE);
        }

        msgView2 = view.findViewById(R.id.scene_fs_txt_msg_2);
        ImageView msgIcon2 = view.findViewById(R.id.scene_fs_txt_msg_icon_2);
        // An empty msg02 removes both the text and the icon of the second row.
        if (TextUtils.isEmpty(styleInfo.msg02)) {
            msgView2.setVisibility(View.GONE);
            msgIcon2.setVisibility(View.GONE);
        } else {
            msgView2.setText(styleInfo.msg02);
            // The row's own color wins, and the shared msgColor is the fallback.
            if (styleInfo.msgColor02 > 0) {
                msgView2.setTextColor(context.getResources().getColor(styleInfo.msgColor02));
            } else if (styleInfo.msgColor > 0) {
                msgView2.setTextColor(context.getResources().getColor(styleInfo.msgColor));
            }
            if (styleInfo.msgSize02 > 0) {
                // The size is applied in raw pixels, so 42f means 42 px whatever the screen
                // density.
                msgView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleInfo.msgSize02);
            }
            if (styleInfo.isShowMsgIcon02) {
                if (styleInfo.msgIcon > 0) {
                    msgIcon2.setImageResource(styleInfo.msgIcon);
                }
            } else {
                // INVISIBLE keeps the icon's space in the layout, whereas rows one and three use
                // GONE, which removes it.
                msgIcon2.setVisibility(View.INVISIBLE);
            }
        }

        msgView3 = view.findViewById(R.id.scene_fs_txt_msg_3);
        ImageView msgIcon3 = view.findViewById(R.id.scene_fs_txt_msg_icon_3);
        if (TextUtils.isEmpty(styleInfo.msg03)) {
            msgView3.setVisibility(View.GONE);
            msgIcon3.setVisibility(View.GONE);
        } else {
            msgView3.setText(styleInfo.msg03);
            // The third row has no color field of its own and uses msgColor only.
            if (styleInfo.msgColor > 0) {
                msgView3.setTextColor(context.getResources().getColor(styleInfo.msgColor));
            }
            // All three rows share the single msgIcon image, each gated by its own show flag.
            if (styleInfo.isShowMsgIcon03) {
                if (styleInfo.msgIcon > 0) {
                    msgIcon3.setImageResource(styleInfo.msgIcon);
                }
            } else {
                msgIcon3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Serializable so it can travel in the intent extra the activity reads. The int fields are
     * resource ids treated as unset at zero, and the three show flags default to true so icons
     * appear unless turned off.
     */
    public static class InfoShowSceneFullScreenStyle02 extends InfoShowSceneFullScreen implements Serializable {
        public String msg02;
        public String msg03;
        public int msgColor02;
        public int titleColor;
        public int rootBg;
        /**
         * Pixel size for the second row's text; zero or below keeps the layout's size.
         */
        public float msgSize02;
        public int btnColor;
        public int btnIcon;
        public int msgColor;
        public int msgIcon;
        public boolean isShowMsgIcon01 = true;
        public boolean isShowMsgIcon02 = true;
        public boolean isShowMsgIcon03 = true;
    }
}

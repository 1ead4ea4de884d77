/*
 * Shows one recommended app or page as a card with an icon, a summary line and a button, and opens
 * the item's URL when it is tapped. setData stores the item and binds it at once. Binding adds one
 * to the item's per-placement show counter in AppSettings2 and reports a show, and RecommendLoader
 * skips items whose counter has reached 4. The icon and name forward their taps to the button, so
 * all three share one click path that launches the URL and reports a click. setData must run
 * before any tap, because the click handler reads data.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.FileExplorerApplication;

public class AppRecommendButtonCard extends FrameLayout {
    private ImageView icon;
    private TextView name;
    private Button button;
    private RecommendItem data;

    public AppRecommendButtonCard(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the layout root's own layout params are dropped; the
        // LayoutParams given to addView below set the card's width and height instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.property_apk_recommend_03, null);

        icon = (ImageView) view.findViewById(R.id.app_detail_img_icon_03);
        name = (TextView) view.findViewById(R.id.app_detail_txt_name_03);
        button = (Button) view.findViewById(R.id.app_detail_btn_03);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!TextUtils.isEmpty(data.url)) {
                        Uri uri = Uri.parse(data.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The activity is started from the application context rather than an
                        // Activity, which requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FileExplorerApplication.getInstance().startActivity(intent);
                    }
                    // The click is reported even when url is empty and nothing was launched.
                    RecommendStatistics.recordClick(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through performClick keeps a single click handler, so taps on the icon,
                // the name and the button behave the same.
                button.performClick();
            }
        });

        name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                button.performClick();
            }
        });

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(RecommendItem data) {
        this.data = data;

        bindData();
    }

    private void bindData() {
        ImageLoader.display(icon, data.image, R.drawable.card_functionimg_default, null);
        name.setText(data.getSummary());
        button.setText(data.getButtonText());

        int num = AppSettings2.getInstance().getInt("apk_property_recommend_" + data.placement, 0);
        num++;
        AppSettings2.getInstance().setInt("apk_property_recommend_" + data.placement, num);

        RecommendStatistics.recordShow(data);
    }
}

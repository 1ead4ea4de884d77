/*
 * Shows a recommended item as a card with an icon, a summary line and a text label, and a tap
 * anywhere on the card opens the item's URL and reports a click. Binding through setData adds one
 * show under the item's placement in AppSettings2 and reports it. RecommendLoader checks that same
 * counter before offering the item again.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.FileExplorerApplication;

public class AppRecommendLinkCard extends FrameLayout {
    private ImageView icon;
    private TextView name;
    private TextView button;
    private RecommendItem data;

    public AppRecommendLinkCard(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the card's width and height come from the LayoutParams
        // passed to addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.property_apk_recommend_04, null);

        icon = (ImageView) view.findViewById(R.id.app_detail_img_icon_04);
        name = (TextView) view.findViewById(R.id.app_detail_txt_name_04);
        button = (TextView) view.findViewById(R.id.app_detail_btn_04);
        // Left non-clickable so that taps on the label are not consumed and fall through to the
        // card's own listener.
        button.setClickable(false);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!TextUtils.isEmpty(data.url)) {
                        Uri uri = Uri.parse(data.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FileExplorerApplication.getInstance().startActivity(intent);
                    }
                    RecommendStatistics.recordClick(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        // The label shows the localized button text, which can be null when neither the current
        // language nor "en" has an entry.
        button.setText(data.getButtonText());

        int num = AppSettings2.getInstance().getInt("apk_property_recommend_" + data.placement, 0);
        num++;
        AppSettings2.getInstance().setInt("apk_property_recommend_" + data.placement, num);

        RecommendStatistics.recordShow(data);
    }
}

/*
 * Shows a recommended item as a compact card with an icon, a title, a summary and a button label,
 * and a tap anywhere opens the item's URL and reports a click. Like the other recommend cards,
 * setData binds the item, adds one to its placement's show counter in AppSettings2 and reports the
 * show. That counter is what lets RecommendLoader stop offering the item after four shows.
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

public class SmallRecommendCard extends FrameLayout {
    private ImageView icon;
    private TextView name;
    private TextView summary;
    private Button button;
    private RecommendItem data;

    public SmallRecommendCard(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the card's size comes from the LayoutParams given to
        // addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.property_apk_recommend_small, null);

        icon = (ImageView) view.findViewById(R.id.app_detail_img_icon_small);
        name = (TextView) view.findViewById(R.id.app_detail_txt_name_small);
        summary = (TextView) view.findViewById(R.id.app_detail_txt_summary_small);
        button = (Button) view.findViewById(R.id.app_detail_btn);
        // The button only displays text; because it is non-clickable, taps on it reach the card's
        // listener.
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
        ImageLoader.display(icon, data.icon, R.drawable.card_functionimg_default, null);
        // Title and summary come from separate maps, and either may be null if neither the current
        // language nor "en" is present.
        name.setText(data.getTitle());
        summary.setText(data.getSummary());
        button.setText(data.getButtonText());

        int num = AppSettings2.getInstance().getInt("apk_property_recommend_" + data.placement, 0);
        num++;
        AppSettings2.getInstance().setInt("apk_property_recommend_" + data.placement, num);

        RecommendStatistics.recordShow(data);
    }
}

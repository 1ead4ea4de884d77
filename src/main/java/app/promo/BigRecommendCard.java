/*
 * Shows a recommended item as a full-size card with a large rounded image, a small icon and the
 * localized title. A tap anywhere on the card opens the item's URL and reports a click. Unlike the
 * other recommend cards, it fills its parent in both directions, takes the icon view's picture
 * from the icon field, and takes the large picture from image. Binding through setData also adds
 * one to the item's show counter in AppSettings2 and reports the show.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.ez.explorer.pop.app.unlock.RoundedImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class BigRecommendCard extends FrameLayout {
    private RoundedImageView image;
    private ImageView icon;
    private TextView name;
    private RecommendItem data;

    public BigRecommendCard(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.property_apk_recommend_big, null);
        image = (RoundedImageView) view.findViewById(R.id.property_apk_recommend_img_big);
        icon = (ImageView) view.findViewById(R.id.property_apk_recommend_img_icon_big);
        name = (TextView) view.findViewById(R.id.property_apk_recommend_txt_name_big);


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // An empty url skips the launch but still reports the click.
                    if(!TextUtils.isEmpty(data.url)) {
                        Uri uri = Uri.parse(data.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FileExplorerApplication.getInstance().startActivity(intent);
                    }
                    RecommendStatistics.recordClick(data);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(RecommendItem data) {
        this.data = data;

        bindData();
    }

    private void bindData() {
        // Only onLoadingComplete acts. Once the bitmap arrives, it is handed to the
        // RoundedImageView with a corner radius read from resources. The other three callbacks are
        // left empty.
        ImageLoader.display(image, data.image, R.drawable.ad_default_content, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // dp_5 is read as a pixel size, so the corner radius scales with screen density.
                int radius = getResources().getDimensionPixelSize(R.dimen.dp_5);
                image.setRoundedImage(loadedImage, radius, 15);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        ImageLoader.display(icon, data.icon, R.drawable.card_functionimg_default, null);
        name.setText(data.getTitle());

        // Uses the same key scheme as the other cards, so every card kind shares one counter per
        // placement.
        int num = AppSettings2.getInstance().getInt("apk_property_recommend_" + data.placement, 0);
        num++;
        AppSettings2.getInstance().setInt("apk_property_recommend_" + data.placement, num);

        RecommendStatistics.recordShow(data);
    }

}

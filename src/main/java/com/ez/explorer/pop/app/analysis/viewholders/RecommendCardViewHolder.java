/*
 * Renders a promotion card and handles taps on it. bind clears the item view, inflates a fresh
 * card layout, and fills in the title, icon and optional image from the card's data. It labels the
 * button "open" or "install" depending on whether the package named by the card's key is
 * installed. One click listener serves both the button and the whole card. It launches the
 * installed app, or otherwise goes through openMarket, which picks a market link, the Play Store
 * app or a browser. It then reports a click statistic based on the card's path.
 */
package com.ez.explorer.pop.app.analysis.viewholders;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.utils.DeviceUtils;
import com.ez.explorer.pop.utils.FeatureFlags;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;

import app.promo.AnalysisResult;
import app.promo.ImageLoader;
import app.promo.RecommendCard;

public class RecommendCardViewHolder extends AnalysisBaseViewHolder {

  
    /**
     * These are reassigned on every bind, because the card layout is inflated again each time.
     */
    private TextView titleView;
    private ImageView iconView;
    private ImageView imageView;
    private Button actionButton;



    public RecommendCardViewHolder(View itemView) {
        super(itemView);


    }

    @Override
    public void bind(AnalysisResult card,Context c) {
        ViewGroup parent = (ViewGroup) itemView;
        // Old content is removed first, so a recycled holder never shows a previous card. A card
        // that is not a RecommendCard leaves the item empty.
        parent.removeAllViews();

        if (!(card instanceof RecommendCard)) {
            return;
        }
        // The layout is inflated without a parent. Its size comes from the MATCH_PARENT params
        // passed to addView at the end of bind.
        View contentView = LayoutInflater.from(c).inflate(R.layout.analysis_card_recommend, null, false);
        titleView = (TextView) contentView.findViewById(R.id.title);
        iconView = (ImageView) contentView.findViewById(R.id.icon);
        imageView = (ImageView) contentView.findViewById(R.id.image);
        actionButton = (Button) contentView.findViewById(R.id.btn);


        RecommendCard rc = (RecommendCard) card;
        String title = rc.getString("title");
        rc.getString("description");
        String buttonName = rc.getString("button");
        String iconUrl = rc.getString("icon");
        String imageUrl = rc.getString("image");
        int market = rc.getData().optInt("market");
        String url = rc.getString("url");
        String key = rc.getString("key");

        ImageLoader.loadUrl(iconView, iconUrl, R.drawable.card_icon_default);
        // Without an image URL the large image is hidden. With one, the placeholder is set first
        // so a recycled view doesn't briefly show an old picture while loading.
        if(imageUrl!=null) {
            imageView.setImageResource(R.drawable.card_functionimg_default);
            ImageLoader.loadUrl(imageView, imageUrl, R.drawable.card_functionimg_default);
            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        // The button text is chosen only from install state: "open" if the package named by key is
        // installed, "install" otherwise.
        if(DeviceUtils.isAppInstalled(key)) {
            buttonName = c.getString(R.string.action_open);   
        }else {
            buttonName = c.getString(R.string.button_install);
        }
        actionButton.setText(buttonName);

        RecommendClickListener clickListener = new RecommendClickListener(url,key,market,c,card);

        actionButton.setOnClickListener(clickListener);
        contentView.setOnClickListener(clickListener);
        parent.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    /**
     * Does nothing when the package manager gives no launch intent for the package, for example
     * when it has no launcher activity.
     */
    private void launchApp(Context c,String key){
        PackageManager pm = FileExplorerApplication.getInstance().getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(key);

        if(i!=null){
            c.startActivity(i);
        }
    }
    private void openMarket(Context c,String url,String key,AnalysisResult card) {
        PackageManager pm = c.getPackageManager();

        // With no URL, or only whitespace, it falls back to a market details link for the package.
        // Any failure to start it, such as no market app, shows a toast.
        if (url == null || url.trim().length() == 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + key));
                c.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show(c, R.string.market_not_found, Toast.LENGTH_LONG);
            }
        }else {
            // The browser preference flag overrides the Play Store path. Without the flag, the
            // Play Store app is used only when it is installed and has a launch intent; otherwise
            // the URL goes to openUrl.
            if (FeatureFlags.preferBrowser()) {
                openUrl(c, url, key, card);
            } else if (DeviceUtils.isAppInstalled("com.android.vending")) {

                Intent marketIntent = pm.getLaunchIntentForPackage("com.android.vending");

                if (marketIntent != null) {
                    // The Play Store's launch intent is turned into a VIEW of the card URL, so the
                    // store opens at that link instead of its home screen.
                    marketIntent.setAction("android.intent.action.VIEW");
                    marketIntent.setData(Uri.parse(url));
                    c.startActivity(marketIntent);
                }

            } else {

                openUrl(c, url,key,card);

            }
        }
    }

    private void openUrl(Context context, String url,String key,  AnalysisResult card) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // no app can handle the link
        }
    }

  
    private class RecommendClickListener implements View.OnClickListener{

        String url;
        String key;
        int marketFlag;
        Context context;


        AnalysisResult card;

        RecommendClickListener(String url, String key, int marketFlag, Context context, AnalysisResult card){
            this.context = context;
            this.url = url;
            this.key = key;
            this.marketFlag = marketFlag;
            this.card = card;
        }
        @Override
        public void onClick(View v) {

            // A missing or blank key cannot be launched or looked up in a market, so a toast is
            // shown and no statistic is reported.
            if(key==null || key.trim().length()==0){
                ToastUtils.show(context, R.string.market_not_found, Toast.LENGTH_LONG);
                return;
            }

            // Install state is checked again at click time, so an app installed after bind is
            // launched instead of being sent to the market.
            if (DeviceUtils.isAppInstalled(key)){
                launchApp(context, key);
            }else{
                openMarket(context, url, key,card);
            }

            // Only cards whose path is an SD path or an app path are reported. Other paths report
            // nothing. Any exception here is printed and swallowed, so reporting cannot break the
            // click.
            try {
                String id = card.getPath();
                StatisticsManager sm_stats = StatisticsManager.getInstance();
                if (PathUtils.isSdPath(id)) {
                    sm_stats.report("recommend_card", "A_sd_recom_click");
                } else if (PathUtils.isAppPath(id)) {
                    sm_stats.report("recommend_card", "A_app_recom_click");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

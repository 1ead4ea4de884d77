/*
 * Builds the upgrade screen: four notice lines, a SKU picker and a pay button, all fed from the
 * SubscriptionCmsConfig singleton. onViewCreated fills the picker with the plus SKU list and
 * registers this fragment as its listener, so choosing a SKU updates the pay button text. It then
 * asks the host NewPremiumActivity to load details for those SKU ids. Pressing pay hands the
 * selected SKU to the activity's purchase method and reports a stats event, and a view event is
 * reported once setup is done.
 */
package com.ez.explorer.pop.app.premium.newui;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.premium.SubscriptionCmsConfig;
import com.ez.explorer.pop.app.premium.SubscriptionConfig;
import com.ez.explorer.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PremiumUpgradeFragment extends Fragment implements PremiumSkusView.OnSkuSelectedListener
{
    private NewPremiumActivity activity;

    private PremiumSkusView skusView;
    private PremiumPayButton payButton;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must be a NewPremiumActivity, which handles purchase and loadSkuDetails.
        activity = (NewPremiumActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_premium_upgrade, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        {
            TextView titleView = (TextView) view.findViewById(R.id.title_tv);
            applyTitleGradient(titleView);
        }
        {
            // Each of the four blocks joins a prefix string to a notice text and greys the prefix
            // through buildNoticeText.
            TextView textView = (TextView) view.findViewById(R.id.image_abp_tv);
            String envelope = getString(R.string.iap_envelope_text_10) + "";
            textView.setText(buildNoticeText(envelope, getString(R.string.premium_ab_img_notice)));
        }

        {
            TextView textView = (TextView) view.findViewById(R.id.video_abp_tv);
            String envelope = getString(R.string.iap_envelope_text_11) + "";
            textView.setText(buildNoticeText(envelope, getString(R.string.premium_ab_video_notice)));
        }

        {
            TextView textView = (TextView) view.findViewById(R.id.audio_abp_tv);
            String envelope = getString(R.string.iap_envelope_text_12) + "";
            textView.setText(buildNoticeText(envelope, getString(R.string.premium_ab_music_notice)));
        }

        {
            TextView textView = (TextView) view.findViewById(R.id.folder_abp_tv);
            String envelope = getString(R.string.iap_envelope_text_13) + "";
            textView.setText(buildNoticeText(envelope, getString(R.string.premium_ab_file_notice)));
        }

        skusView = (PremiumSkusView) view.findViewById(R.id.skus_view);
        SubscriptionConfig config = (SubscriptionConfig) SubscriptionCmsConfig.getInstance().getConfig();
        // With no config the method stops here: the picker stays empty, payButton stays null, no
        // listener is set, and no stats or SKU loading happen.
        if (config == null)
        {
            return;
        }
        skusView.setSkus(config.plusSkuList, config.plusAllFree);
        skusView.setListener(this);

        // Ids are collected in config order for loadSkuDetails at the end.
        List<String> skuList = new ArrayList<>();
        for (SubscriptionConfig.SkuItem item : config.plusSkuList)
        {
            skuList.add(item.skuId);
        }

        payButton = (PremiumPayButton) view.findViewById(R.id.pay_btn);
        // Wrapped so that taps within one second of the last handled tap are dropped and cannot
        // start purchase twice.
        payButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SubscriptionConfig.SkuItem sku = skusView.getSelectedSku();
                // Nothing is bought or reported when no SKU is selected.
                if (sku == null) return;
                activity.purchase(sku, true);
                sendPayClickStats(sku.skuId);
            }
        }));

        sendViewStats();

        // Called last, after the picker listener and pay button are in place.
        activity.loadSkuDetails(skuList);
    }

    private void applyTitleGradient(TextView textView)
    {
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, textView.getPaint().getTextSize(), 0xFFF4E2CD, 0xFFF8C16E, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    private SpannableString buildNoticeText(String envelope, String text)
    {
        SpannableString ss = new SpannableString(envelope + text);
        // Only the prefix gets black at alpha 0x99 (60% opacity); for a 3-character prefix the
        // span covers 0 to 3, and the rest keeps the TextView's colour.
        ss.setSpan(new ForegroundColorSpan(0x99000000), 0, envelope.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void sendViewStats()
    {
        // Any exception while building or reporting the event is caught here and does not reach
        // the caller.
        try
        {
            JSONObject extJson = new JSONObject();
            extJson.put("action", "pupds");
            extJson.put("", AppSettings.getInstance().getStatsValue());
            StatisticsManager.getInstance().reportEvent("", extJson);
        }
        catch (Exception e)
        {
        }
    }

    private void sendPayClickStats(String skuValue)
    {
        try
        {
            JSONObject extJson = new JSONObject();
            extJson.put("action", "puppc");
            extJson.put("", skuValue);
            extJson.put("", AppSettings.getInstance().getStatsValue());
            StatisticsManager.getInstance().reportEvent("", extJson);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onSkuSelected(SubscriptionConfig.SkuItem skuItem)
    {
        // payButton is assigned only after the listener is registered and only when a config
        // exists, so this check covers calls made before or without it.
        if (payButton != null)
        {
            payButton.setText(skuItem.getButtonText());
        }
    }
}

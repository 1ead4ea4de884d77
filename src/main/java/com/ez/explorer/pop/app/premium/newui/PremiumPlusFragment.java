/*
 * Shows the premium feature list and a title, choosing both from the user's purchase state in
 * PurchaseManager. Views are looked up in onViewCreated and the list is filled in
 * onActivityCreated, which runs after it, so loadBanners can rely on featureList, titleView and
 * bottomLayout being set. The host must be a NewPremiumActivity: onAttach casts to it, and the
 * upgrade button forwards clicks to its onRefresh.
 */
package com.ez.explorer.pop.app.premium.newui;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

public class PremiumPlusFragment extends Fragment
{
    private NewPremiumActivity activity;
    private RecyclerView featureList;
    private List<PremiumBannerView.BannerItem> banners;
    private TextView titleView;
    private View upgradeButton;
    private View bottomLayout;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        activity = (NewPremiumActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_premium_plus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title_tv);
        applyTitleGradient(titleView);
        featureList = (RecyclerView) view.findViewById(R.id.list_view);
        upgradeButton = view.findViewById(R.id.upgrade_bt);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        featureList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Clicks go to the activity stored in onAttach.
        upgradeButton.setOnClickListener(v -> onUpgradeClick(v));
    }

    private void onUpgradeClick(View v)
    {
        activity.onRefresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The list is rebuilt each time the activity is created.
        loadBanners();
    }

    private void loadBanners()
    {
        // A fresh list on each call, so repeated calls do not pile up duplicate items.
        banners = new ArrayList<>();
        boolean isPlusUser = PurchaseManager.getInstance().isSubscribed();
        boolean isPayUser = PurchaseManager.getInstance().isPremiumOnly();

        // Subscribers always get the auto-backup item, premium-only buyers get it only when that
        // feature is part of their purchase, and everyone else gets it with the alternate icon and
        // extra constructor flags. The subscription check comes first, so it wins if both checks
        // are true.
        if (isPlusUser)
        {
            banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_autobackup, R.string.title_autoback, R.string.msg_autoback));
        }
        else if (isPayUser)
        {
            if (PurchaseManager.getInstance().isPremiumFeature("autobackup"))
            {
                banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_autobackup, R.string.title_autoback, R.string.msg_autoback));
            }
        }
        else
        {
            banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_autobackup_invalide, R.string.title_autoback, R.string.msg_autoback, true, false));
        }

        // These five items are added in every case, so the list holds five or six items.
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_smb2, R.string.title_smb, R.string.msg_smb));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_hidefile, R.string.title_systemhidefile, R.string.msg_systemhidefile));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_noad, R.string.title_noad, R.string.msg_noad));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_theme, R.string.title_freetheme, R.string.msg_freetheme));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_editor, R.string.title_noteeditor, R.string.msg_noteeditor));

        BannerAdapter adapter = new BannerAdapter(banners);
        featureList.setAdapter(adapter);

        // Hidden for subscribers and premium-only buyers, shown only when neither check is true.
        bottomLayout.setVisibility(isPlusUser || isPayUser ? View.GONE : View.VISIBLE);

        // The title follows the same order of checks as the auto-backup item.
        if (isPlusUser)
        {
            titleView.setText(R.string.premium_plus_title);
        }
        else if (isPayUser)
        {
            titleView.setText(R.string.premium_onetimepurchase_title);
        }
        else
        {
            titleView.setText(R.string.premium_title);
        }
    }

    private void applyTitleGradient(TextView textView)
    {
        // The gradient runs vertically from y 0 down to one text-size height in pixels, from
        // 0xFFF4E2CD to 0xFFF8C16E; CLAMP repeats the end colour below that height. The shader is
        // set on the TextView's own paint, and invalidate redraws it.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, textView.getPaint().getTextSize(), 0xFFF4E2CD, 0xFFF8C16E, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }
}

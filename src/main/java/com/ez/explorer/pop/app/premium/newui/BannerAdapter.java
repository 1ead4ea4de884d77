/*
 * Displays a list of premium feature items in a RecyclerView, inflating one shared row layout per
 * item and filling its icon, title and description from the resource ids each item carries. The
 * list given to the constructor is held by reference, so getItemCount and binding read whatever it
 * holds at that moment. Titles of items flagged with showNewFlag get an image span added after the
 * text.
 */
package com.ez.explorer.pop.app.premium.newui;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.premium.InflatedViewHolder;

import app.promo.ResourceImageSpan;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private List<PremiumBannerView.BannerItem> banners;

    public BannerAdapter(List<PremiumBannerView.BannerItem> banners)
    {
        this.banners = banners;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every row uses this one layout whatever the viewType, so the cast to InflatedViewHolder
        // in onBindViewHolder always holds.
        InflatedViewHolder viewHolder = InflatedViewHolder.inflate2(parent.getContext(), R.layout.item_premium_plus_feature, parent);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        InflatedViewHolder viewHolder = (InflatedViewHolder) holder;
        PremiumBannerView.BannerItem item = banners.get(position);
        ((ImageView) viewHolder.getView(R.id.ic_img)).setImageResource(item.imageRes);
        TextView titleView = (TextView) viewHolder.getView(R.id.title_tv);
        TextView descView = (TextView) viewHolder.getView(R.id.des_tv);
        descView.setText(item.descRes);

        // ARGB black at alpha 0xCC (about 80% opacity) when item.visible is true, otherwise alpha
        // 0x66 (about 40%).
        titleView.setTextColor(item.visible ? 0xCC000000 : 0x66000000);

        if (item.showNewFlag)
        {
            CharSequence title = holder.itemView.getContext().getString(item.titleRes);

            if (item.showNewFlag)
            {
                // the flag image replaces the last of the appended spaces
                SpannableString ss = new SpannableString(title + "   ");
                // The span covers only the last character: a title of length 8 becomes length 11
                // and the image replaces index 10; item.visible picks which drawable is shown.
                ss.setSpan(new ResourceImageSpan(holder.itemView.getContext(), item.visible ? R.drawable.flag_new : R.drawable.flag_premium_plus), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                title = ss;
            }

            titleView.setText(title);
        }
        else
        {
            // Without the flag the resource id is set directly, with no string lookup.
            titleView.setText(item.titleRes);
        }
    }

    @Override
    public int getItemCount()
    {
        return banners.size();
    }
}

/*
 * Styles the clean-now button row of an analysis list. bind switches the row between a highlighted
 * look and a plain look, based on the card's highlight flag.
 */
package com.ez.explorer.pop.app.analysis.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.AnalysisResult;

public class CleanButtonViewHolder extends AnalysisBaseViewHolder {

    /**
     * Public so callers can fill in the junk size and last-clean time; bind never writes to these
     * two views.
     */
    public TextView junkSizeView;
    public TextView lastCleanTimeView;
    private LinearLayout cleanLayout;
    private TextView actionView;
    private ImageView tipView;


    public CleanButtonViewHolder(View itemView) {
        super(itemView);
        junkSizeView = (TextView) itemView.findViewById(R.id.junk_file_size);
        lastCleanTimeView = (TextView) itemView.findViewById(R.id.last_clean_time);
        cleanLayout = (LinearLayout) itemView.findViewById(R.id.clean_now_layout);
        actionView = (TextView) itemView.findViewById(R.id.action);
        tipView = (ImageView) itemView.findViewById(R.id.iv_clean_btn_tip);

    }

    @Override
    public void bind(AnalysisResult card, Context c) {
        // A null card or a card that is not highlighted gets the plain style: transparent
        // background, blue text and blue arrow. A highlighted card gets the blue button
        // background, white text and the "more" arrow.
        if (card != null && card.isHighlighted()) {
            cleanLayout.setBackgroundResource(R.drawable.action_button_blue_bg);
            actionView.setTextColor(c.getResources().getColor(R.color.white));
            tipView.setImageResource(R.drawable.ic_arrow_more_new);
        }
        else {
            cleanLayout.setBackgroundResource(R.color.transparent);
            actionView.setTextColor(c.getResources().getColor(R.color.es_blue));
            tipView.setImageResource(R.drawable.arrow_blue_new);
        }
    }
}

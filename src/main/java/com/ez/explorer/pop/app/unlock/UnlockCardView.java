/*
 * Shows an unlock card built from an inflated layout, styled for the "home" screen or a default
 * look depending on the from string. bindNotification looks up the card text and icon for the
 * item's lock id and does nothing when no card is found. While the item is locked and not yet
 * completed, the view shows the prompt and takes its click handler from
 * ThemeUnlockManager.process. Otherwise it shows the result text and a success button, reports a
 * show event, and sends clicks straight to listener. listener is read only when a click happens.
 */
package com.ez.explorer.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.unlock.info.InfoUnlockCard;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.statistics.TraceRoute;

import app.promo.CardItem;

public class UnlockCardView extends LinearLayout{

    private RoundedImageView iconView;

    private TextView titleView;

    private TextView descView;

    private TextView buttonView;

    public interface OnCardClickListener {
        void onCardClick(CardItem cardItem);
    }

    /**
     * Public so the owner can set it at any time, even after binding, because both click paths
     * read it only when clicked.
     */
    public OnCardClickListener listener;
    private String from;

    /**
     * from must be assigned before initViews, because initViews reads it to choose the styling.
     */
    public UnlockCardView(Context context, String from2) {
        super(context);
        this.from=from2;
        initViews();
    }

    public void bindNotification(final CardItem item) {
        final InfoUnlockCard card = UnlockCardFactory.buildCard(item.getLockId());
        if (card != null) {
            String title0 = card.title;
            int iconRes = card.iconId;
            String description = card.msg;
            String done = card.result;
            String buttonTxt = card.btn;
            // Completion comes from the in-memory cache only, so it depends on restoreResults or
            // markCompleted having run earlier.
            boolean isCompleted = ThemeUnlockManager.getInstance().getCardCache().isCompleted(item.getLockId());
            // An empty field or an icon id of zero leaves the view showing whatever the layout or
            // an earlier bind put there.
            if (iconRes > 0) {
                iconView.setImageResource(iconRes);
            }
            if (!TextUtils.isEmpty(title0)) {
                titleView.setText(title0);
            }
            if (!isCompleted && item.isLocked()) {
                if (!TextUtils.isEmpty(description)) {
                    descView.setText(description);
                }
                if (!TextUtils.isEmpty(buttonTxt)) {
                    buttonView.setText(buttonTxt);
                }

                // The builder carries an inner click handler that clears the card's completion
                // before forwarding to listener. The cast below requires process to return an
                // OnClickListener for this builder.
                ThemeUnlockManager.UnlockCardBuilder ucb = new ThemeUnlockManager.UnlockCardBuilder();
                ucb.setContext(getContext()).setLockId(item.getLockId())
                        .setFrom(from)
                        .setTraceRoute( TraceRoute.create(from, item.getLockId()))
                        .setOnClickListener( new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing completion before a new unlock attempt makes a later bind show
                        // the locked state until the card is marked completed again.
                        ThemeUnlockManager.getInstance().getCardCache().markIncomplete(item.getLockId());
                        if (listener != null) {
                            listener.onCardClick(item);
                        }
                    }
                });
                setOnClickListener((OnClickListener) ThemeUnlockManager.getInstance().process(ucb));
            } else {
                // Completion is cleared here too, right after the success state is used. If the
                // item is still locked, the next bind takes the locked branch.
                ThemeUnlockManager.getInstance().getCardCache().markIncomplete(item.getLockId());
                if (!TextUtils.isEmpty(done)) {
                    descView.setText(done);
                }
                buttonView.setText(R.string.unlock_suc_btn);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCardClick(item);
                        }
                    }
                });

                // The statistics call is wrapped so that a reporting failure cannot interrupt
                // binding.
                try {
                    StatisticsManager.getInstance().reportAction("unlockedcard_show","show");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    private void initViews(){
        // Inflating with a null parent drops the XML root's layout params, so the view is added
        // below with match-parent width and wrap-content height.
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.unlock_card, null);
        View top_View = rootView.findViewById(R.id.ll_unlock);
        iconView = rootView.findViewById(R.id.unlock_card_img_icon);
        titleView = rootView.findViewById(R.id.unlock_card_txt_title);
        descView = rootView.findViewById(R.id.unlock_card_txt_desc);
        buttonView = rootView.findViewById(R.id.unlock_card_txt_btn);
        // The "home" card takes its background and text colors from the app theme manager, and
        // every other card uses fixed resources.
        if(!TextUtils.isEmpty(from) && from.equals("home")){
            //首页
            top_View.setBackgroundDrawable(FileExplorerApplication.getInstance().getThemeManager().getDrawable(R.drawable.bg_card));
            titleView.setTextColor(FileExplorerApplication.getInstance().getThemeManager().getColor(R.color.window_txt_color_bcc));
            descView.setTextColor(FileExplorerApplication.getInstance().getThemeManager().getColor(R.color.window_txt_color_b99));
        }else{
            top_View.setBackgroundResource(R.drawable.bg_unlock_card);
            titleView.setTextColor(rootView.getResources().getColor(R.color.window_txt_color_bcc));
            descView.setTextColor(rootView.getResources().getColor(R.color.window_txt_color_b99));
        }
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, layoutParams);
    }


}

/*
 * Holds an UnlockCardView as a RecyclerView row at full width with wrapped height. bindItem passes
 * a CardItem to the card, and setItemListener assigns the card's listener field directly.
 */
package app.promo;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ez.explorer.pop.app.unlock.UnlockCardView;

public class UnlockViewHolder extends RecyclerView.ViewHolder {

    private UnlockCardView unlockView;

    public UnlockViewHolder(UnlockCardView itemView) {
        super(itemView);
        unlockView = itemView;
        unlockView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void bindItem(CardItem item) {
        unlockView.bindNotification(item);
    }

    public void setItemListener(UnlockCardView.OnCardClickListener listener) {
        unlockView.listener = listener;
    }
}

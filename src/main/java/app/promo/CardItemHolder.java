/*
 * Shows a news card built from CardDataManager data. Binding fills the title, summary and image
 * and reports a show event for the card id. A tap with a URL opens it in WebActivity and reports a
 * click. As a BindOnceHolder it keeps the content of its first bind.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.biz.cards.cardfactory.CardDataManager;
import com.ez.explorer.pop.app.messagebox.MessageBoxStats;
import com.ez.explorer.pop.app.messagebox.WebActivity;

/**
 * A news card: picture, title and summary; a tap opens its page. The placement is the card list's.
 */
public class CardItemHolder extends BindOnceHolder {
    private final Context context;
    private final ImageView image;
    private final TextView title;
    private final TextView summary;

    public CardItemHolder(Context context, View view, String placement) {
        super(view);
        this.context = context;
        image = (ImageView) view.findViewById(R.id.card_image);
        title = (TextView) view.findViewById(R.id.card_title);
        summary = (TextView) view.findViewById(R.id.card_summary);
    }

    public void bind(final CardDataManager.Card card) {
        title.setText(card.title);
        summary.setText(card.summary);
        // The default drawable is shown until the card image is loaded.
        ImageLoader.display(image, card.image, R.drawable.ad_default_content, null);
        // Reported on every call to bind.
        MessageBoxStats.reportCardShow(card.id);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no URL the tap does nothing and no click is reported.
                if (TextUtils.isEmpty(card.url)) {
                    return;
                }
                Intent intent = new Intent(context, WebActivity.class);
                // WebActivity reads the page address from the "url" extra.
                intent.putExtra("url", card.url);
                context.startActivity(intent);
                MessageBoxStats.reportCardClick(card.id);
            }
        });
    }
}

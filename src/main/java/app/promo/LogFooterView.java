/*
 * Footer row for a paged list. bindData takes a Boolean: true shows a spinner with the loading
 * text, and false hides the spinner and shows the no-more-data text.
 */
package app.promo;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

public class LogFooterView extends BaseItemView {

    protected TextView messageText;
    protected ProgressBar progressBar;

    public LogFooterView(Context context) {
        super(context, R.layout.log_footer);
    }

    @Override
    protected void bindViews(View view) {
        messageText = (TextView) view.findViewById(R.id.log_footer_txt);
        progressBar = (ProgressBar) view.findViewById(R.id.log_footer_prg);
    }

    @Override
    public void bindData(Object data) {
        // The data must be a non-null Boolean, because a null here unboxes into a
        // NullPointerException.
        boolean hasMore = (Boolean) data;
        // The text is made visible on every bind, so both states always show a message.
        messageText.setVisibility(View.VISIBLE);
        if (hasMore) {
            progressBar.setVisibility(View.VISIBLE);
            messageText.setText(R.string.progress_loading);
        } else {
            progressBar.setVisibility(View.GONE);
            messageText.setText(R.string.no_more_data);
        }
    }
}

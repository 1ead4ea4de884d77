package app.promo;

import com.explorer.file.manager.cleanersuper.R;

/** The junk card: temporary, log and empty files that can be cleaned. */
public class JunkAnalysisCard extends AnalysisResult {
    public JunkAnalysisCard(String key, boolean expanded) {
        super(key, key);
    }

    @Override
    public int getTitleRes() {
        return R.string.junk_card_title;
    }
}

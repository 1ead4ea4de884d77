/*
 * Binds a HomeAnalysisBlock to an inflated analysis card and checks that the red dot decides the
 * title. It also checks that the button opens the analysis page and clears the dot. bindView is
 * called before refresh, which fills the bound views.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.AnalysisPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeAnalysisBlockTest {

    @Test
    public void buttonOpensAnalysisAndClearsTheRedDot() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        // With the red dot on, refresh shows the low-space title and the Analyze button.
        RedDotHelper.setRedDot(true);
        HomeAnalysisBlock block = new HomeAnalysisBlock(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.block_item_analysis, null);
        block.bindView(view);
        block.refresh();
        assertEquals("Storage space is running low",
                ((TextView) view.findViewById(R.id.home_block_item_analysis_title_tv)).getText().toString());
        assertEquals("Analyze", ((TextView) view.findViewById(R.id.home_block_item_analysis_btn)).getText().toString());

        view.findViewById(R.id.home_block_item_analysis_btn).performClick();
        assertTrue(activity.getCurrentPage() instanceof AnalysisPageView);
        // The click clears the dot, so the next refresh falls back to the plain Storage analysis
        // title.
        assertFalse(RedDotHelper.isRedDotShown());
        block.refresh();
        assertEquals("Storage analysis",
                ((TextView) view.findViewById(R.id.home_block_item_analysis_title_tv)).getText().toString());
    }
}

package app.promo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.premium.newui.NewPremiumActivity;
import com.ez.explorer.pop.app.premium.newui.PremiumPageTest;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** With the store app (billing) an unpaid user's feed header offers Remove ads, which opens the premium page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PremiumPageTest.StoreDevice.class)
public class HomeRemoveAdsTest {
    @Test
    public void removeAdsOpensThePremiumPage() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.homePageContentView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View removeAds = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.bt_premium);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPremiumActivity.class.getName(), page.getComponent().getClassName());
    }
}

/*
 * Runs the premium purchase screen: it checks billing, reads the launch source from the intent and
 * shows a plans tab for non-premium users or a plus-details page for premium ones. Purchase
 * requests go through PurchaseManager, and the activity registers itself as a PurchaseListener
 * from onCreate until onDestroy so that state changes swap the page. Every tracked event and
 * purchase carries a copy of the stored trace route with one page label added. finish() is
 * intercepted once for non-premium users to show a retain dialog, and finishPending lets the next
 * call close the screen.
 */
package com.ez.explorer.pop.app.premium.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.utils.WindowUtils;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.pop.app.premium.PremiumNoticeDialog;
import com.ez.explorer.pop.app.premium.SubscriptionCmsConfig;
import com.ez.explorer.pop.app.premium.SubscriptionConfig;

import app.promo.ConfigResult;
import app.promo.PremiumHelper;
import app.promo.PremiumRetainDialog;
import app.promo.PurchaseConfig;
import app.promo.PurchaseListener;
import app.promo.PurchaseManager;
import app.promo.ThemedBaseActivity;

import java.util.List;

import org.json.JSONObject;

public class NewPremiumActivity extends ThemedBaseActivity implements PurchaseListener {
  /**
   * Ordered as enter, exit, popEnter and popExit for setCustomAnimations: the new page slides in
   * from the right while the old one leaves to the left; exitAnims plays the reverse direction.
   */
  private static final int[] enterAnims = {R.anim.slide_right_in, R.anim.slide_left_out,
    R.anim.slide_left_in, R.anim.slide_right_out};
  private static final int[] exitAnims = {R.anim.slide_left_in, R.anim.slide_right_out,
    R.anim.slide_right_in, R.anim.slide_left_out};
  private String unlockFrom;
  private String unlockFromItem;
  private ActionBar actionBar4;
  private TraceRoute traceRoute;
  private int fromSource;
  private String pageType;
  /**
   * Set once the retain dialog has been shown, so the dialog's back listener, which calls finish()
   * again, really closes the activity.
   */
  private boolean finishPending = false;
  private PremiumRetainDialog unlockDialog;

  public static void start(Context context, int fromSource, String unlockFrom, TraceRoute route) {
    start(context, fromSource, unlockFrom, null, route);
  }

  /**
   * Returns silently when billing is unavailable. traceRoute is dereferenced, so it must not be
   * null, and the item extra is only written when it is non-empty.
   */
  public static void start(Context context, int fromSource, String unlockFrom, String unlockFromItem, TraceRoute traceRoute) {
    if (!PurchaseManager.getInstance().isBillingAvailable())
      return;

    Intent intent = new Intent();
    intent.setClass(context, NewPremiumActivity.class);
    intent.putExtra("from", fromSource);
    intent.putExtra("unlockfrom", unlockFrom);
    if (!TextUtils.isEmpty(unlockFromItem)) {
      intent.putExtra("unlock_from_item", unlockFromItem);
    }
    traceRoute.toIntent(intent);
    context.startActivity(intent);
  }

  private void initViews() {
    trackEvent("pps", AppSettings.getInstance().getDefaultPremiumSku());
  }

  public void loadSkuDetails(List<String> inChain) {
    String[] skus = new String[inChain.size()];
    inChain.toArray(skus);
    PremiumHelper.trackPageStats(buildTraceRoute(), pageType, skus);
  }

  private void trackSku(String sku, TraceRoute traceRoute) {
    trackEvent("ppsp", sku);
  }

  public static void logStatistic(String event) {
    StatisticsManager.getInstance().reportEvent("prst", event);
  }

  /**
   * unlock_from is only meaningful when the source is 2; any other source reports "NONE". JSON
   * errors are swallowed so tracking can never break the screen.
   */
  private void trackEvent(String actionShow, String sku) {
    try {
      JSONObject json = new JSONObject();
      json.put("action", actionShow);
      json.put("from", fromSource);
      json.put("unlock_from", fromSource == 2 ? unlockFrom : "NONE");
      json.put("page_type", pageType);
      json.put("sku", sku);
      if (!TextUtils.isEmpty(unlockFromItem)) {
        json.put("unlIte", unlockFromItem);
      }
      StatisticsManager.getInstance().reportJson("ppmk", json);
    } catch (Exception ignored) { }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This calls the overridden finish(), so a non-premium user may still see the retain dialog
    // here.
    if (!PurchaseManager.getInstance().isBillingAvailable()) {
      finish();
      return;
    }
    readIntent();
    WindowUtils.setNavigationBarColor(this, getResources().getColor(R.color.premium_navi_color));
    setContentView(R.layout.activity_new_premium);
    // On recreation the fragment manager restores the shown fragment, so the first page is only
    // chosen on a fresh start. pageType is "pt4" for subscribers, "pt1" for other premium users
    // and "pt2" for everyone else.
    if (savedInstanceState == null) {
      Fragment fragment;
      initViews();
      if (PurchaseManager.getInstance().isPremium()) {
        fragment = new PremiumPlusFragment();
        pageType = PurchaseManager.getInstance().isSubscribed()? "pt4": "pt1";
      }else {
        fragment = new PremiumTabFragment();
        pageType  = "pt2";
      }
      showFragment(fragment, null);
    }
    // Paired with removePurchaseListener in onDestroy; without it onPremiumStateChanged would not
    // reach this screen.
    PurchaseManager.getInstance().addPurchaseListener(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    PurchaseManager.getInstance().removePurchaseListener(this);
  }

  private void showFragment(Fragment fragment, int[] animId) {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // Each fragment is tagged with its simple class name; replace drops whatever is in the content
    // frame.
    String tag = fragment.getClass().getSimpleName();
    if (animId != null) {
      // 切换动画
      ft.setCustomAnimations(animId[0], animId[1], animId[2], animId[3]).replace(R.id.fl_fragment_content, fragment, tag);
    } else {
      ft.replace(R.id.fl_fragment_content, fragment, tag);
    }
    ft.commit();
  }

  private void readIntent() {
    final Intent intent = getIntent();
    fromSource = intent.getIntExtra("from", 0);
    // Editor launches carry no trace route extra, so one is built from the source: 9 gives
    // "EditorHighlight", 8 gives "EditorTheme" and anything else "TBD".
    if ("com.ez.action.EDITOR_GO_PREMIUM_PAGE".equals(intent.getAction())) {
      traceRoute = (fromSource == 9?
        TraceRoute.create("EditorHighlight"):
        (fromSource == 8? TraceRoute.create("EditorTheme"): TraceRoute.create("TBD")));
    } else {
      traceRoute = TraceRoute.fromIntent(intent);
    }
    unlockFrom = intent.getStringExtra("unlockfrom");
    unlockFromItem = intent.getStringExtra("unlock_from_item");
  }

  /**
   * The action bar is cached after the first call. That call installs the toolbar with no title
   * and no elevation, and lets a PremiumTabFragment that is already showing set its own action bar
   * content.
   */
  @Override protected ActionBar createDiskShortcut() {
    if (actionBar4 != null) {
      return actionBar4;
    }
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    setTitle(null);
    actionBar4 = getSupportActionBar();
    actionBar4.setElevation(0);

    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content);
    if (fragment instanceof PremiumTabFragment) {
      ((PremiumTabFragment)fragment).setupActionBar(actionBar4);
    }
    return actionBar4;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(0, 1, 0, R.string.premium_notice_title).setShowAsAction(
      MenuItem.SHOW_AS_ACTION_IF_ROOM);
    menu.getItem(0).setIcon(R.drawable.ic_question);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        onBackPressed();
        return true;
      }
      // Item id 1 is the help item added in onCreateOptionsMenu; it opens the premium notice
      // dialog.
      case 1: {
        new PremiumNoticeDialog(this).show();
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected boolean shouldSetWindowBackground() {
    return false;
  }

  @Override public void finish() {
    // For a non-premium user the first close shows a retain offer built from the CMS config's
    // default plus SKU. If the config is of another type or has no such SKU, the screen closes at
    // once.
    if (PurchaseManager.getInstance().isPremium() || finishPending) {
      super.finish();
    } else {
      ConfigResult config = SubscriptionCmsConfig.getInstance().getConfig();
      SubscriptionConfig.SkuItem skuItem = null;
      if (config instanceof SubscriptionConfig) {
        skuItem = ((SubscriptionConfig)config).defaultPlusSku;
      }

      if (skuItem == null) {
        super.finish();
        return;
      }

      unlockDialog = new PremiumRetainDialog(this);
      unlockDialog.setActivity(this);
      unlockDialog.setSubscription(skuItem);
      unlockDialog.setBackListener(this::finish);
      unlockDialog.show();
      finishPending = true;
    }
  }

  /**
   * Moves to PremiumUpgradeFragment with the forward slide; onBackPressed undoes this step.
   */
  public void onRefresh() {
    showFragment(new PremiumUpgradeFragment(), enterAnims);
  }

  @Override public void onBackPressed() {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content);
    // Back from the upgrade page goes to PremiumPlusFragment with the reverse slide instead of
    // leaving the activity.
    if (fragment instanceof PremiumUpgradeFragment) {
      showDetailFragment(exitAnims);
    } else {
      super.onBackPressed();
    }
  }

  public void purchase(SubscriptionConfig.SkuItem skuItem, boolean subcribe) {
    // The purchase is deferred through purchaseThen, but the SKU click is tracked right away.
    PurchaseManager.getInstance().purchaseThen(() -> launchPurchase(subcribe, skuItem));
    trackSku(skuItem.skuId, buildTraceRoute());
  }

  private void launchPurchase(boolean subcribe, SubscriptionConfig.SkuItem skuItem) {
    // Nothing is bought when the user is already subscribed, or when a one-time purchase is asked
    // for by a user who is already premium; a success toast is shown instead.
    if (PurchaseManager.getInstance().isSubscribed() ||
      (!subcribe && PurchaseManager.getInstance().isPremium())) {
      ToastUtils.show(R.string.premium_sub_success);
      return;
    }

    PurchaseConfig.Builder builder = PurchaseConfig.newBuilder();
    // The SKU type is "inapp" when PurchaseManager reports an in-app product and "subs" otherwise.
    // For a subscription, the default premium SKU is passed as the SKU to replace.
    builder.setActivity(this).setSku(skuItem.skuId).setSkuType(PurchaseManager.isInAppProduct(skuItem.skuId)? "inapp": "subs").setSource(6).setUnlockItem(unlockFromItem).setTraceRoute(buildTraceRoute());
    if (subcribe) {
      builder.setReplacedSku(AppSettings.getInstance().getDefaultPremiumSku(), 1);
    }
    PurchaseManager.getInstance().purchaseItem(builder.build());
  }

  private void showDetailFragment(final int[] animId) {
    ActionBar actionBar = getSupportActionBar();
    // Custom action bar views are turned off before the plus page replaces whatever page is
    // showing.
    if (actionBar != null) actionBar.setDisplayShowCustomEnabled(false);
    showFragment(new PremiumPlusFragment(), animId);
  }

  @Override public void onPremiumStateChanged(boolean purchaseByPref, boolean upgrade) {
    // Only purchaseByPref changes trigger a reaction: any retain dialog still open is dismissed
    // and the plus page is shown without animation.
    if (purchaseByPref) {
      if (unlockDialog != null && unlockDialog.isShowing()) {
        unlockDialog.dismiss();
      }

      showDetailFragment(null);
    }
  }

  @Override public void onStringEvent(String sku, String skuType) {
    showDetailFragment(null);
  }

  private TraceRoute buildTraceRoute() {
    // The stored route is not added to directly. Each call starts from copy() and appends
    // "premium_upgrade" for premium users or "PremiumPage" otherwise.
    TraceRoute traceRoute = this.traceRoute.copy();
    if (PurchaseManager.getInstance().isPremium()) {
      traceRoute.add("premium_upgrade");
    } else {
      traceRoute.add("PremiumPage");
    }
    return traceRoute;
  }
}

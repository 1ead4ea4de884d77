/*
 * Connects to the Play billing client, launches purchase flows and keeps the premium state in
 * AppSettings in step with what the store reports. startWith records the source and trace, waits
 * for a ready connection through runWhenReady, queries purchase history and then opens the billing
 * flow; the result comes back in onPurchasesUpdated. refreshPurchases re-reads owned subscriptions
 * and in-app items and writes or clears the stored SKUs, reporting each change through the
 * BillingCallback. SKU prefixes decide the kind of product: "es_premiun" for subscriptions,
 * "es_premium_inapp" for the in-app premium, and other "es_premium_" SKUs for single unlocked
 * items.
 */
package app.promo;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.ui.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付管理
 * 1.初始化服务并建立连接
 * 2.判断服务是否可用
 * 3.查询用户已购物品
 * 4.发起购买请求
 * 5.处理购买完成的逻辑
 */
public class BillingManager implements PurchasesUpdatedListener {

    // 购买来源
    int source = 0;
    // 上报购买路径时使用
    private TraceRoute trace;

    /**
     * Hooks for runWhenReady; both default to doing nothing, so a caller overrides only the
     * outcome it needs.
     */
    abstract class ReadyCallback {
        void onReady() {}
        void onFailed() {}
    }

    // 客户端
    BillingClient client =
        BillingClient
            .newBuilder(FileExplorerApplication.getInstance())
            .setListener(this).build();
    private BillingCallback callback;

    /**
     * The constructor forces a connection at once. The cast to Runnable picks the public overload,
     * because a bare null would match both runWhenReady signatures, and that overload skips a null
     * task.
     */
    public BillingManager(BillingCallback callback) {
        // 启动连接
        runWhenReady(true, (Runnable) null);

        this.callback = callback;
    }

    /**
     * 等待连接并且验证成功之后执行任务
     */
    private void runWhenReady(boolean force, final ReadyCallback readyCallback) {
        // Without force, an already ready client runs the callback synchronously; with force, a
        // new connection is always started, even if one is ready.
        if(!force && client.isReady()) {
            readyCallback.onReady();
            return;
        }

        // onReady or onFailed is called from the setup listener, so either one runs only after the
        // connection attempt ends.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int code) {
                if (code == BillingClient.BillingResponse.OK) {
                    readyCallback.onReady();
                } else {
                    readyCallback.onFailed();

                    // source stays 0 until startWith sets it, so the connection opened by the
                    // constructor fails silently; only a user-started purchase shows the toast
                    // when billing is unavailable.
                    if (code == BillingClient.BillingResponse.BILLING_UNAVAILABLE
                        && source > 0) {
                        ToastUtils.show(FileExplorerApplication.getInstance(),
                            R.string.iap_service_disconnected, Toast.LENGTH_SHORT);
                    }
                }
            }

            // A dropped connection is not retried here; the next non-forced runWhenReady sees
            // isReady() as false and connects again.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * 判断订阅是否支持
     */
    private boolean isSubsSupported() {
        // After endConnection sets client to null, subscription support reads as false, so
        // refreshPurchases and queryPurchaseHistory stop early.
        if (client == null) {
            return false;
        }

        return client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            == BillingClient.BillingResponse.OK;
    }

    /**
     * 升级入口
     */
    public void startWith(final PurchaseConfig config) {
        // These are kept in fields because onPurchasesUpdated arrives later and reads source to
        // decide on the restart dialog and trace to build its report.
        source = config.getSource();
        trace = config.getTrace();

        runWhenReady(false, new ReadyCallback() {
            @Override
            void onReady() {
                // The history query runs asynchronously alongside the flow; at most it sets the
                // premium flag from earlier subscriptions.
                queryPurchaseHistory();

                try {
                    // The product type comes from the SKU prefix. "es_premiun_x" is launched as
                    // SUBS, while "es_premium_inapp" or "es_premium_abc_1" go as INAPP, because
                    // "premium" and "premiun" differ in their last letter. Any exception while
                    // building or launching, including one from a null SKU, ends in the
                    // disconnected toast.
                    BillingFlowParams flow = BillingFlowParams.newBuilder()
                            .setSku(config.getSku())
                            .setType(config.getSku().startsWith("es_premiun")
                                    ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP)
                            .build();

                    client.launchBillingFlow(config.getActivity(), flow);
                } catch (Exception e) {
                    ToastUtils.show(R.string.iap_service_disconnected);
                }
            }
        });
    }

    /**
     * The client is released and nulled only when it is ready; a client that is not yet connected
     * stays in place.
     */
    public void endConnection() {
        if (client != null && client.isReady()) {
            client.endConnection();
            client = null;
        }
    }

    /**
     * 等待连接并且验证成功之后执行任务
     */
    public void runWhenReady(boolean force, final Runnable runnable) {

        // Adapts a plain Runnable to ReadyCallback. A failed connection leaves the task unrun,
        // since onFailed keeps its empty default.
        runWhenReady(force, new ReadyCallback() {
            @Override
            public void onReady() {
                super.onReady();

                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * 查询并同步用户已购买的订阅和应用内商品
     */
    final void refreshPurchases() {
        // Subscriptions and in-app items are both skipped when subscriptions are unsupported, so
        // in-app state is not refreshed on such devices either.
        if (!isSubsSupported()) {
            return;
        }

        processSubs();

        processInApps();
    }

    /**
     * A non-OK response from the owned-purchase query leaves the stored state unchanged.
     */
    private void processSubs() {
        Purchase.PurchasesResult purchaseResult =
                client.queryPurchases(BillingClient.SkuType.SUBS);

        if (purchaseResult.getResponseCode() != BillingClient.BillingResponse.OK) {
            return;
        }

        List<Purchase> purchases =
                purchaseResult.getPurchasesList();
        if (purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase: purchases) {
                if (!verifyPurchase(purchase, false)) {
                    savePremiumSku(null);
                    continue;
                }

                String sku = purchase.getSku();

                AppSettings info = AppSettings.getInstance();
                // Only SKUs with the "es_premiun" prefix set premium. The stored SKU is rewritten,
                // and the callback told, only when it differs from the saved one.
                if (sku.startsWith("es_premiun")) {
                    info.setPremium(true);

                    if (!TextUtils.equals(sku, info.getPremiumSku())) {
                        savePremiumSku(sku);
                    }
                }
            }
        } else {
            // An empty or missing list means no active subscription, so a saved premium SKU is
            // cleared, which reports onProStateChanged(false).
            AppSettings info = AppSettings.getInstance();
            if (info.hasPremiumSku()) {
                savePremiumSku(null);
            }
        }
    }

    private void processInApps() {
        Purchase.PurchasesResult purchaseResult =
                client.queryPurchases(BillingClient.SkuType.INAPP);

        if (purchaseResult.getResponseCode() != BillingClient.BillingResponse.OK) {
            return;
        }

        List<Purchase> purchases =
                purchaseResult.getPurchasesList();
        // In-app purchases are reconciled in both directions: owned SKUs are saved and missing
        // ones are cleared, and each change is reported through the callback.
        AppSettings info = AppSettings.getInstance();
        if (purchases != null && !purchases.isEmpty()) {
            boolean inAppPremiumExist = false;
            List<String> itemPurchased = new ArrayList<String>();
            for (Purchase purchase: purchases) {
                String sku = purchase.getSku();
                // 生效判断
                if (!verifyPurchase(purchase, false)) {
                    continue;
                }

                // premium
                if (sku.startsWith("es_premium_inapp")) {
                    inAppPremiumExist = true;
                    // The in-app SKU is written only when none is stored yet, so repeated
                    // refreshes do not report the same state again.
                    if (!info.hasInAppPremium()) {
                        // 保存购买的token
                        saveInAppSku(sku);
                    }
                } else if (sku.startsWith("es_premium_")) {

                    // extractSku takes the third underscore-separated part; "es_premium_abc_1"
                    // gives "abc", which is kept only if it appears in PremiumItems.CATEGORIES.
                    String category = extractSku(sku);
                    if (PremiumItems.CATEGORIES.contains(category)) {
                        itemPurchased.add(category);

                        // An item SKU is saved and reported only when that category had none, so a
                        // later refresh stays quiet.
                        if (TextUtils.isEmpty(info.getItemSku(category))) {
                            // 保存已经购买的item
                            info.setItemSku(category, sku);
                            callback.notifyBoolSetting(category, true);
                        }
                    }
                }
            }

            // 跟设置对比，如果不一致就清除
            if (!inAppPremiumExist && info.hasInAppPremium()) {
                saveInAppSku(null);
            }

            // clear items
            for (String category: PremiumItems.CATEGORIES) {
                // A category that was stored earlier but is absent from this query is emptied and
                // reported as false.
                if (!itemPurchased.contains(category)) {
                    if (!TextUtils.isEmpty(info.getItemSku(category))) {
                        info.setItemSku(category, "");
                        callback.notifyBoolSetting(category, false);
                    }
                }
            }

            return;
        }

        // With no owned in-app purchases, the in-app premium is cleared and every category from
        // getPurchasedItems is reported as false.
        if (info.hasInAppPremium()) {
            saveInAppSku(null);
        }

        // clear items
        for (String category: info.getPurchasedItems()) {
            callback.notifyBoolSetting(category, false);
        }
    }

    /**
     * 查询记录
     */
    final void queryPurchaseHistory() {
        // The network query is skipped when a premium SKU is already stored, when restoring was
        // skipped, or when subscriptions are unsupported.
        AppSettings info = AppSettings.getInstance();
        if (info.hasPremiumSku()) {
            return;
        }

        if (info.isRestoreSkipped()) {
            return;
        }

        if (!isSubsSupported()) {
            return;
        }

        client.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS,
            (responseCode, purchasesList) -> markSubscribed(responseCode, purchasesList));
    }

    /**
     * Any non-empty subscription history, even one past purchase, sets the premium flag; an error
     * code, a null list or an empty list changes nothing.
     */
    private static void markSubscribed(int code, List list) {

        if (code == BillingClient.BillingResponse.OK &&
            list != null) {

            if (list.size() > 0) {
                AppSettings info = AppSettings.getInstance();

                info.setPremium(true);
            }
        }
    }

    /**
     * 购买情况的回调
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // 用户取消
        if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            // A cancel is only reported as "prpyfl" with its code, with no toast and no state
            // change.
            StatisticsManager.getInstance().report("prpyfl", String.valueOf(responseCode));
            return;
        }

        // An OK code with a null purchase list falls into the else branch and shows the failure
        // toast.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            AppSettings info = AppSettings.getInstance();
            // The previous subscription SKU is read before the loop, so a switch can be reported
            // from old to new through notifyStringEvent.
            String currentSku = info.getPremiumSku();

            for (Purchase purchase: purchases) {
                // 生效判断
                if (!verifyPurchase(purchase, true)) {
                    savePremiumSku(null);
                    continue;
                }

                final String sku = purchase.getSku();
                final String orderId = purchase.getOrderId();

                // Reporting errors, such as a null trace when startWith was never called, are
                // swallowed so the entitlement updates below still run.
                try {
                    JSONObject object = new JSONObject();
                    object.put("action", "ppsps");
                    trace.toJson(object);
                    object.put("orderid", orderId);
                    object.put("sku", sku);
                    object.put("skujson", purchase.getOriginalJson()); //json
                    StatisticsManager.getInstance().report("pptrace", object);
                } catch (Exception e) {}

                // premium
                if (sku.startsWith("es_premiun")) {
                    AppSettings.getInstance().setPremium(true);
                    savePremiumSku(sku);

                    // 通知上次的sku已变更为这次的sku
                    if (!TextUtils.isEmpty(currentSku)) {
                        callback.notifyStringEvent(currentSku, sku);
                    }

                    // Only source 2 shows the restart dialog after a subscription purchase.
                    if (source == 2) {
                        PremiumHelper.showRestartDialog();
                    }
                } else if (sku.startsWith("es_premium_inapp")) {
                    saveInAppSku(sku);
                } else if (sku.startsWith("es_premium_")) {
                    // This follows the same category rule as processInApps; the null check covers
                    // SKUs with three or fewer parts, for example "es_premium_abc", which gives
                    // null.
                    String category = extractSku(sku);
                    if (category != null && PremiumItems.CATEGORIES.contains(category)) {
                        AppSettings.getInstance().setItemSku(category, sku);
                        callback.notifyBoolSetting(category, true);
                    }
                }
            }

        } else {

            ToastUtils.show(R.string.iap_service_disconnected);

            StatisticsManager.getInstance().report("prpyfl", String.valueOf(responseCode));

        }
    }

    /**
     * check is true for a fresh purchase and forces a server check; during a refresh the check
     * runs only when shouldVerify allows it. The time is stored before the request, so the one-day
     * window starts even if the request fails. The server result only feeds a log report, so the
     * method returns true without waiting for it.
     */
    private boolean verifyPurchase(final Purchase purchase,
                                final boolean check) {

        if (check || shouldVerify()) {

            // 保存时间
            AppSettings.getInstance().setLastVerifyTime(System.currentTimeMillis());

            PurchaseVerifier.verify(purchase.getSignature(), purchase.getOriginalJson(), check,
                new PurchaseVerifier.ResultCallback() {
                    @Override
                    public void onResult(int code) {
                        // code：发生的结果
                        logPurchaseCheck(purchase, code);
                    }
                });
        }

        return true;
    }

    /**
     * Reports the verifier's result code (1, 2 or 3 from PurchaseVerifier) together with the
     * signature, JSON and order id; a JSON error is ignored.
     */
    private static void logPurchaseCheck(Purchase purchase,
                    int code) {
        try {
            JSONObject object = new JSONObject();
            object.put("st", code);
            object.put("sign", purchase.getSignature());
            object.put("json", purchase.getOriginalJson());
            object.put("order", purchase.getOrderId());
            StatisticsManager.getInstance().report("ppck", object);

        } catch (Exception e) {
        }
    }

    private boolean shouldVerify() {
        long lastCheckTime = AppSettings.getInstance().getLastVerifyTime();
        long now = System.currentTimeMillis();
        // A stored time later than now counts as expired; otherwise the window is 1000*60*60*24 =
        // 86,400,000 ms, so a check 25 hours ago returns true and one 23 hours ago returns false.
        if (lastCheckTime > now || now - lastCheckTime > 1000 * 60 * 60 * 24) {
            // more than 1 day
            return true;
        }

        return false;
    }

    /**
     * A null or empty id clears the SKU and reports the pro state as false; any other id reports
     * true.
     */
    private void savePremiumSku(String id) {
        AppSettings.getInstance().setPremiumSku(id);
        callback.onProStateChanged(!TextUtils.isEmpty(id));
    }

    /**
     * This works like savePremiumSku, but the reported state reflects only the in-app SKU.
     */
    private void saveInAppSku(String id) {
        AppSettings.getInstance().setInAppPremiumSku(id);
        callback.onProStateChanged(!TextUtils.isEmpty(id));
    }

    /**
     * "es_premium_abc_1" splits into four parts and returns "abc"; "es_premium_abc" has three
     * parts and returns null.
     */
    private String extractSku(String sku) {
        String[] units = sku.split("_");
        if (units.length > 3) {
            return units[2];
        }
        return null;
    }

}

/*
 * Sets up the in-app billing client on an AsyncTask background thread and, once setup succeeds,
 * carries out the action stored in the static pendingAction. Action 1 queries the inventory for
 * the configured subscription and test SKUs. Action 2 launches a purchase of pendingSku unless
 * InAppItemDao already records it as bought, in which case the main activity shows a message
 * instead. The client is created once, kept in a static field and exposed through
 * getBillingClient. context, pendingAction, pendingSku and both listeners are never assigned in
 * this file, so they must be set before the task runs.
 */
package fts.word2pdf.demo.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.MainActivity;
import fts.word2pdf.demo.database.InAppItemDao;
import fts.word2pdf.demo.util.AppConfig;
import fts.word2pdf.demo.util.billing.BillingClient;
import fts.word2pdf.demo.util.billing.BillingResult;
import fts.word2pdf.demo.status.StatusListener;

public class BillingSetupTask extends AsyncTask<Void, String, Void> {
    /**
     * Created on the first setUp and then reused by every later task, even one started with a
     * different context.
     */
    private static BillingClient billingClient;
    public static BillingClient getBillingClient() {
        return billingClient;
    }
    private static Integer pendingAction;
    private static String pendingSku;
    private static Context context;
    BillingClient.ConsumeFinishedListener consumeListener;
    BillingClient.PurchaseFinishedListener purchaseListener;
    public static final Handler mainHandler = new Handler();

    /**
     * Sets up the in-app billing client and then runs the pending query or purchase
     * @param nothing
     * @return null
     */
    protected Void setUp(Void... nothing) {
        log("Setting up staretd");

        if (billingClient == null) {
            billingClient = new BillingClient(context, context.getResources().getString(R.string.license_key));
        }

        try {
            // The result arrives through this listener, and setUp waits for it only as long as the
            // 100 ms sleep below.
            billingClient.startSetup(new BillingClient.SetupFinishedListener() {
                @Override
                public void onSetupFinished(BillingResult result) {
                    log("SetUp result: " + result.isSuccess());
                    Log.d("INAPP", "Setting up In-app Billing: " +result);
                    if (result.isSuccess()) {
                        // 1 queries the inventory, 2 starts a purchase of pendingSku
                        switch (pendingAction) {
                            case 1:

                                try {
                                    // Failures here reach only log(), whose body is empty.
                                    billingClient.queryInventory(true, AppConfig.subscriptionSkus, AppConfig.testSkus, consumeListener);
                                }
                                catch (BillingClient.BillingException e) {
                                    log(e.getMessage());
                                }
                                break;
                            case 2:
                                log("Purchasing item: " + pendingSku);
                                try {
                                    // The local database is checked first so that an SKU already
                                    // owned does not start a second purchase flow.
                                    boolean purchased = InAppItemDao.getInstance(context).isItemPurchased(pendingSku);
                                    if (! purchased) {
                                        // MainActivity.getActivity() must also implement
                                        // StatusListener, because the else branch casts it to one.
                                        billingClient.launchPurchaseFlow(MainActivity.getActivity(), pendingSku,
                                                AppConfig.productIdNoAds, purchaseListener, AppConfig.testString);
                                    } else {
                                        ((StatusListener) MainActivity.getActivity()).onMessage("You have already purchased this item");

                                    }
                                } catch (Exception e) {
                                    log(e.getMessage());
                                }
                        }
                    }
                }
            });
            // Pauses the background thread for 100 ms before setUp returns; no later step depends
            // on the callback having run.
            Thread.sleep(100);
        }
        catch (Exception e) {
            Log.d("INAPP", e.getMessage());
        }


        return null;
    }

    /**
     * The body is empty, so every message passed here is dropped; only the Log.d calls under the
     * "INAPP" tag reach the log.
     */
    public void log(final String msg) {

    }
    protected void finish(Void result) {

    }

    @Override
    protected void onPreExecute() {
        log("Pre execute");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // doInBackground hands off to setUp, and onPostExecute hands off to finish, which does
        // nothing.
        return setUp(voids);
    }

    @Override
    protected void onPostExecute(Void result) {
        finish(result);
    }
}

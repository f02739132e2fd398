/*
 * Stand-in for the in-app billing client (billing is not rebuilt): billing is unavailable, so
 * setup never succeeds, nothing can be queried or bought, and the app stays unpaid.
 */
package fts.word2pdf.demo.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class BillingClient {
    private static final String UNAVAILABLE = "Billing is unavailable";

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface ConsumeFinishedListener {
    }

    public interface PurchaseFinishedListener {
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    public BillingClient(Context context, String licenseKey) {
    }

    public void startSetup(SetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(false, UNAVAILABLE));
    }

    public void queryInventory(boolean details, List<String> skus, List<String> subscriptionSkus,
                               ConsumeFinishedListener listener) throws BillingException {
        throw new BillingException(UNAVAILABLE);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String payload) throws BillingException {
        throw new BillingException(UNAVAILABLE);
    }

    /** handleActivityResult: no purchase is ever running, so no result is the client's. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

/*
 * Robolectric tests of the app's banner and interstitial ads. Each test starts MainActivity
 * through Phone and checks the ads against two inputs: the network state and whether a bought item
 * is recorded in the in_app_items table. Banners are read on both pages of the container pager.
 * Interstitial shows are counted by a listener that countShows hooks onto
 * ConversionUtils.interstitialAd. The timed ad check is driven by moving the paused main looper's
 * clock forward. JUnit makes a new instance for each test, so shows starts at 0 in every test.
 */
package fts.word2pdf.demo;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.task.BillingSetupTask;
import fts.word2pdf.demo.util.ConversionUtils;
import fts.word2pdf.demo.util.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private int shows;

    /**
     * Empties storage and drops the app's static state, so ads, purchases and handlers from an
     * earlier test cannot carry over.
     */
    @Before
    public void newPhone() throws Exception {
        Phone.newProcess(true);
    }

    @Test
    public void eachTabsBannerLoadsOnlyWhileOnlineAndUnpaid() throws Exception {
        // On the first start the phone is online and nothing is bought, so both tabs must show
        // their banner.
        assertBanners(View.VISIBLE, Phone.start().get());

        // Restarts the process but keeps storage, so the network state set on the next line is the
        // only change before this start.
        Phone.newProcess(false);
        Phone.setNetwork(NetworkInfo.State.DISCONNECTED);
        assertBanners(View.GONE, Phone.start().get());

        Phone.newProcess(false);
        Phone.setNetwork(NetworkInfo.State.CONNECTED);
        // The purchase row is written before start, so the activity can see it when it sets the
        // banners; the network is connected again so that only the purchase can hide them.
        recordPurchase();
        assertBanners(View.GONE, Phone.start().get());
    }

    @Test
    public void theInterstitialLoadsAtStartAndShowsOnlyWhileUnpaid() throws Exception {
        MainActivity activity = Phone.start().get();
        assertTrue(ConversionUtils.interstitialAd.a());
        // Counting begins only after start, so shows stays 0 until maybeShowAd is called.
        countShows();

        ConversionUtils.maybeShowAd(activity);
        assertEquals(1, shows);
        // Waits until a() holds again after the show, so the purchase below is tested from the
        // same state as the first call.
        Phone.waitUntil(() -> ConversionUtils.interstitialAd.a());

        recordPurchase();
        ConversionUtils.maybeShowAd(activity);
        // With the purchase recorded, maybeShowAd must leave the count at 1.
        assertEquals(1, shows);
        assertTrue(ConversionUtils.interstitialAd.a());
    }

    @Test
    public void theAdCheckRunsAfterAMinuteThenEveryThreeUntilPaused() throws Exception {
        ActivityController<MainActivity> controller = Phone.start();
        countShows();
        // Right after start exactly one message targets BillingSetupTask.mainHandler: the first
        // scheduled ad check.
        assertEquals(1, pendingAdChecks());

        // Trace: after 59 s there is no show; the 60th second gives 1; three more minutes give 2.
        // So the first check comes after one minute and the next ones every three.
        idleFor(Duration.ofSeconds(59));
        assertEquals(0, shows);
        idleFor(Duration.ofSeconds(1));
        assertEquals(1, shows);
        idleFor(Duration.ofMinutes(3));
        assertEquals(2, shows);

        // Ten paused minutes add no show, so pausing takes the check off the queue; after resume
        // one minute is enough for the third show, so the delay starts again at a minute.
        controller.pause();
        idleFor(Duration.ofMinutes(10));
        assertEquals(2, shows);
        controller.resume();
        idleFor(Duration.ofMinutes(1));
        assertEquals(3, shows);
    }

    /**
     * Replaces the interstitial's listener so that each call of c() adds 1 to shows; it must run
     * after Phone.start, which creates the ad.
     */
    private void countShows() {
        ConversionUtils.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void c() {
                shows++;
            }
        });
    }

    /** The messages waiting on the handler that carries the ad check. */
    private static int pendingAdChecks() {
        // MessageQueue offers no public listing, so this walks its private mMessages chain through
        // each message's next field by reflection and counts the messages whose target is
        // mainHandler.
        int count = 0;
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            count += m.getTarget() == BillingSetupTask.mainHandler ? 1 : 0;
        }
        return count;
    }

    private static void idleFor(Duration duration) {
        // Moves the paused main looper's clock forward by the duration and runs each message that
        // falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void assertBanners(int visibility, Activity activity) {
        ViewGroup pages = activity.findViewById(R.id.container);
        // Children 0 and 1 of the pager are the two tabs' pages, and each holds its own adView.
        assertEquals(visibility, pages.getChildAt(0).findViewById(R.id.adView).getVisibility());
        assertEquals(visibility, pages.getChildAt(1).findViewById(R.id.adView).getVisibility());
    }

    /** Records a bought, active item, as the billing flow would once a purchase went through. */
    private static void recordPurchase() {
        // Writes straight into the app's database: itemCode no_ads with isActive and isPurchased
        // both set to 1.
        DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).execSQL(
                "INSERT INTO in_app_items (itemCode, isActive, isPurchased) VALUES (?, 1, 1)", new Object[]{"no_ads"});
    }
}

/*
 * Main screen that hosts the tab pager and starts the app's background work. On creation it
 * publishes itself through static fields and creates the output folder if it is missing. It then
 * either asks for storage permission or starts a file scan, starts the database and conversion
 * queue workers unless AppConfig flags show they run, and schedules a repeating ad check on the
 * shared BillingSetupTask handler. onPause and onStop clear every pending callback on that
 * handler, and onResume reposts the cycle. Workers report back through onMessage as toasts.
 */
package fts.word2pdf.demo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.a.d;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.adapter.TabsPagerAdapter;
import fts.word2pdf.demo.util.AppConfig;
import fts.word2pdf.demo.util.ConversionUtils;
import fts.word2pdf.demo.status.StatusListener;
import fts.word2pdf.demo.task.BillingSetupTask;
import fts.word2pdf.demo.task.ConversionQueueWorker;
import fts.word2pdf.demo.task.DatabaseQueueWorker;
import fts.word2pdf.demo.task.FileScanTask;

import java.io.File;

public class MainActivity extends d implements StatusListener {
    /**
     * Holds the most recently created instance and is set in onCreate; getActivity returns null
     * before the first onCreate.
     */
    private static Activity activity;
    private TabsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    TabLayout.a tabListener = new TabLayout.a() {
        public void a(TabLayout.d tab) {
        }

        public void b(TabLayout.d tab) {
        }

        public void c(TabLayout.d tab) {
        }
    };

    public static Activity getActivity() {
        return activity;
    }

    @Override
    public void onMessage(String message) {
        // Messages from the workers and from startup failures arrive here and show as a long
        // toast.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Only a result of -1 (Activity.RESULT_OK) with request code 10001 is forwarded to the billing
     * client; every other result is ignored.
     */
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (-1 == i2) {
            switch (i) {
                case 10001:
                    BillingSetupTask.getBillingClient().a(i, i2, intent);
                    return;
                default:
                    return;
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        a((Toolbar) findViewById(R.id.toolbar));
        // This must be set before the pager adapter is created, because its page fragments receive
        // this context when they are built.
        TabsPagerAdapter.appContext = this;
        activity = this;
        this.pagerAdapter = new TabsPagerAdapter(f());
        this.viewPager = (ViewPager) findViewById(R.id.container);
        this.viewPager.setAdapter(this.pagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(this.viewPager);
        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.this.getPackageName())));
            }
        });
        // mkdir creates only the last path element, so the parent of AppConfig.outputDir must
        // already exist.
        final File file = new File(AppConfig.outputDir);
        if (!file.exists()) {
            file.mkdir();
        }
        // The scan is skipped while AppConfig.isScanning is set, so re-creating the activity does
        // not start a second scan.
        if (!AppConfig.isScanning) {
            int readPermission = android.support.v4.b.a_2.a(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = android.support.v4.b.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // If either is missing both are requested, and the scan then starts from
            // onRequestPermissionsResult.
            if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
                // The request code is AppConfig.adRequestCode, which is the code
                // onRequestPermissionsResult checks before it starts the scan.
                android.support.v4.app.a.a(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, AppConfig.adRequestCode);
            } else {
                new FileScanTask(this).execute(new String[0]);
            }
        }
        ConversionUtils.requestPermissions(this);
        // Each worker starts only when its AppConfig flag is clear; a failure to start is reported
        // as a toast with the exception message.
        if (!AppConfig.isDatabaseWorkerRunning) {
            try {
                new DatabaseQueueWorker(this).start();
            } catch (Exception e) {
                onMessage(e.getMessage());
            }
        }
        if (!AppConfig.isConversionWorkerRunning) {
            try {
                new ConversionQueueWorker(this).start();
            } catch (Exception e) {
                onMessage(e.getMessage());
            }
        }
        // The interstitial is loaded before the timer below first calls maybeShowAd.
        ConversionUtils.loadInterstitial(this);
        // First run after one minute, then every three minutes
        BillingSetupTask.mainHandler.postDelayed(new Runnable() {
            public void run() {
                ConversionUtils.maybeShowAd(MainActivity.this);
                // Here, this is the runnable itself, so it reschedules itself on the shared
                // handler until the callbacks are removed.
                BillingSetupTask.mainHandler.postDelayed(this, 180000);
            }
        }, 60000);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The item id is read but not used, so every item goes to the superclass.
        menuItem.getItemId();
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onPause() {
        super.onPause();
        // A null token removes every pending callback and message on this handler, including any
        // that other code posted.
        if (BillingSetupTask.mainHandler != null) {
            BillingSetupTask.mainHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults[0] belongs to WRITE_EXTERNAL_STORAGE, the first permission in the array
        // passed when requesting, so that result alone decides whether the scan starts.
        if (requestCode == AppConfig.adRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new FileScanTask(this).execute(new String[0]);
        }
    }

    protected void onResume() {
        super.onResume();
        if (BillingSetupTask.mainHandler != null) {
            // Restarts the same one-minute-then-three-minute cycle that onPause and onStop cancel;
            // the cycle that onCreate posted is dropped first, so only one runs.
            BillingSetupTask.mainHandler.removeCallbacksAndMessages(null);
            BillingSetupTask.mainHandler.postDelayed(new Runnable() {
                public void run() {
                    ConversionUtils.maybeShowAd(MainActivity.this);
                    BillingSetupTask.mainHandler.postDelayed(this, 180000);
                }
            }, 60000);
        }
    }

    protected void onStop() {
        super.onStop();
        // Stopping clears the handler just as onPause does, so no ad check fires while the
        // activity is hidden.
        if (BillingSetupTask.mainHandler != null) {
            BillingSetupTask.mainHandler.removeCallbacksAndMessages(null);
        }
    }
}

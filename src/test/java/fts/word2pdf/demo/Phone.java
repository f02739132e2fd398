/*
 * Test helpers that act as the phone. STORAGE is a folder under target that serves as external
 * storage. newProcess resets the app's static state, and start launches MainActivity and answers
 * the storage permission as a user would. settle and waitUntil pump the main looper until
 * background work is done, pdf writes coloured PDFs with PDFBox, and the rest switch networks or
 * tap rows. Tests call newProcess first, then start, then settle after each action that starts a
 * scan or a conversion.
 */
package fts.word2pdf.demo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.adapter.ImageListAdapter;
import fts.word2pdf.demo.database.ConversionStatusDao;
import fts.word2pdf.demo.database.DocumentListDao;
import fts.word2pdf.demo.database.InAppItemDao;
import fts.word2pdf.demo.fragment.ConversionListFragment;
import fts.word2pdf.demo.fragment.FileListFragment;
import fts.word2pdf.demo.queue.ConversionQueue;
import fts.word2pdf.demo.queue.DocumentQueue;
import fts.word2pdf.demo.status.ConversionStatus;
import fts.word2pdf.demo.task.ConversionQueueWorker;
import fts.word2pdf.demo.task.DatabaseQueueWorker;
import fts.word2pdf.demo.task.FileScanTask;
import fts.word2pdf.demo.util.AppConfig;
import fts.word2pdf.demo.util.ConversionUtils;

import static org.robolectric.Shadows.shadowOf;

/** The phone the app runs on, for the tests and the start. */
public final class Phone {
    /** The phone's shared storage; AppConfig.outputDir lies inside it. */
    public static final File STORAGE = new File("target/phone-storage").getAbsoluteFile();

    private Phone() {
    }

    /**
     * An empty shared storage and a new process: the app's static state (singletons, queues, the
     * open database, flags) is dropped as the phone drops it when the app is restarted.
     */
    public static void newProcess(boolean emptyStorage) throws Exception {
        // Storage is wiped only when asked, so newProcess(false) can imitate a restart that keeps
        // the user's files.
        if (emptyStorage) {
            delete(STORAGE);
        }
        STORAGE.mkdirs();
        // Points the app's external storage at STORAGE, so scans and outputs land in that folder.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        set(FileListFragment.class, "instance", null);
        set(FileListFragment.class, "documentSet", new LinkedHashSet<>());
        set(FileListFragment.class, "documents", new ArrayList<>());
        set(ConversionListFragment.class, "instance", null);
        set(ConversionListFragment.class, "conversions", new LinkedHashSet<>());
        set(DocumentListDao.class, "instance", null);
        set(ConversionStatusDao.class, "instance", null);
        set(InAppItemDao.class, "instance", null);
        set(fts.word2pdf.demo.util.DatabaseHelper.class, "database", null);
        set(DocumentQueue.class, "instance", null);
        set(ConversionQueue.class, "instance", null);
        set(FileScanTask.class, "activeThreads", 0);
        set(ConversionUtils.class, "interstitialAd", null);
        set(ImageListAdapter.class, "displayOptions", null);
        // These flags are public statics, so they are reset directly, and lookupTable is emptied
        // in place.
        AppConfig.isScanning = false;
        AppConfig.isDatabaseWorkerRunning = false;
        AppConfig.isConversionWorkerRunning = false;
        AppConfig.lookupTable.clear();
        // ImageLoader is the library's own singleton; it is destroyed only if it was set up, so
        // the next start can set it up again.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /**
     * Starts the app from the launcher and grants the storage permission when it asks, as a user
     * does; permissions that need no asking are granted at install.
     */
    public static ActivityController<MainActivity> start() throws Exception {
        // Permissions that need no asking are granted before setup, so the activity has them from
        // its first lifecycle call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The storage permissions are granted only after setup. The activity is then given the
        // answer with adRequestCode and two grant codes of 0 (PERMISSION_GRANTED), as when a user
        // taps allow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        controller.get().onRequestPermissionsResult(AppConfig.adRequestCode, storage, new int[]{0, 0});
        settle();
        return controller;
    }

    /** Waits until the scans, the conversions and both queue workers are done, then runs the UI's queue. */
    public static void settle() throws Exception {
        // An empty task on the serial executor finishes only after every task queued before it, so
        // isDone means the earlier scans have ended.
        FutureTask<Void> scans = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(scans);
        // The app is settled when no lookupTable value is IN_PROGRESS, both queues are empty, and
        // every worker thread is WAITING.
        waitUntil(() -> scans.isDone()
                && !AppConfig.lookupTable.containsValue(ConversionStatus.IN_PROGRESS.toString())
                && DocumentQueue.getInstance().isEmpty() && ConversionQueue.getInstance().isEmpty()
                && Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof DatabaseQueueWorker || t instanceof ConversionQueueWorker)
                .allMatch(t -> t.getState() == Thread.State.WAITING));
    }

    /** Runs the UI's queue until the condition holds; fails after a minute. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is one minute of wall-clock time, because background threads run in real
        // time.
        long end = System.currentTimeMillis() + 60_000;
        do {
            // The main looper is idled before each check so posted UI work can run; it is idled
            // once more after success, for callbacks posted by the last step. Between checks, a 20
            // ms sleep lets background threads move on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting for the app");
    }

    /** Writes a PDF with one page a colour, each page filled with its colour. */
    public static File pdf(File file, Color... pages) throws IOException {
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (Color colour : pages) {
                // Each colour becomes one A6 page, in the order given, with a rectangle filling
                // the whole media box; with no colours the document has no pages.
                PDPage page = new PDPage(PDRectangle.A6);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.setNonStrokingColor(colour);
                    content.addRect(0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
                    content.fill();
                }
            }
            document.save(file);
        }
        return file;
    }

    /** Connects or disconnects each of the phone's networks. */
    public static void setNetwork(NetworkInfo.State state) {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the state on each network the ConnectivityManager reports.
        for (NetworkInfo network : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(state);
        }
    }

    /** Goes to the Files tab, taps the document's row, then its Convert. */
    public static void tapConvert(Activity activity, String name) {
        ((TabLayout) activity.findViewById(R.id.tabs)).a(0).e();
        // Only the rows on screen are searched, by their name text. Clicking main_container opens
        // the row's options before its Convert is tapped; if no row matches, the method fails.
        ListView files = activity.findViewById(R.id.doc_list);
        for (int i = 0; i < files.getChildCount(); i++) {
            View row = files.getChildAt(i);
            if (name.equals(text(row, R.id.tab1_list1_row1_linear1_text1))) {
                row.findViewById(R.id.main_container).performClick();
                row.findViewById(R.id.tab1_list1_row1_convert).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        // setAccessible lets private static fields be written, and the null receiver works because
        // every field reset here is static.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children are deleted first, since File.delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

/*
 * Robolectric tests of what the app offers once its conversions finish, in the results list and in
 * the grid and details screens behind it. Before each test, two PDFs are written to the phone's
 * storage and a local ConversionService is started. Its upload URL goes into AppConfig, and then
 * MainActivity starts. Each test converts through the app's own convert action. It then taps a
 * row's controls and checks the intents started, the files on disk, the list adapter and the
 * conversion_status table. The grid and details tests build those activities from the intents the
 * taps started.
 */
package fts.word2pdf.demo;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.io.File;

import conversionservice.ConversionService;
import fts.pdf2image.demo.R;
import fts.word2pdf.demo.activity.DetailsActivity;
import fts.word2pdf.demo.activity.GridViewActivity;
import fts.word2pdf.demo.util.AppConfig;
import fts.word2pdf.demo.util.ConversionUtils;
import fts.word2pdf.demo.util.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    private ConversionService service;
    private MainActivity activity;
    private ListView statusList;

    @Before
    public void phoneWithPdfs() throws Exception {
        Phone.newProcess(true);
        Phone.pdf(new File(Phone.STORAGE, "Invoice.pdf"), Color.RED);
        // Report.pdf is written with three colours, and its result opens as a grid of three
        // images.
        Phone.pdf(new File(Phone.STORAGE, "Report.pdf"), Color.RED, Color.GREEN, Color.BLUE);
        service = new ConversionService();
        // This must be set before start(), so that the activity's conversions go to the local
        // service.
        AppConfig.uploadUrl = service.uploadUrl();
        start();
    }

    @After
    public void stopService() {
        // Stopped after each test, because setup starts a new service every time.
        service.stop();
    }

    @Test
    public void theNextStartListsTheKeptConversions() throws Exception {
        convert("Invoice.pdf");
        File jpg = new File(AppConfig.outputDir, "Invoice.jpg");
        // Finishing the activity and then calling newProcess(false) is followed by a check that
        // the conversion is still listed, so the stored result has to survive this restart.
        activity.finish();

        Phone.newProcess(false);
        start();
        ((TabLayout) activity.findViewById(R.id.tabs)).a(1).e();
        // The selector selects the tab at index 1 and shows that page of the pager. The row count
        // is then polled rather than read at once.
        Phone.waitUntil(() -> statusList.getChildCount() == 1);

        View row = statusList.getChildAt(0);
        assertEquals("Invoice.jpg", Phone.text(row, R.id.tab2_list1_row1_linear1_text1));
        assertEquals("COMPLETE", Phone.text(row, R.id.tab2_list1_row1_linear2_text2));
        // An example that matches is "less than a minute ago, took 2.3 secs"; the duration must
        // carry exactly one decimal place.
        assertTrue(Phone.text(row, R.id.tab2_list1_row1_linear1_text2).matches("less than a minute ago, took \\d+\\.\\d secs"));
        // The size is compared against the current length of the output file, formatted in the
        // same way.
        assertEquals(ConversionUtils.formatBytes(jpg.length()), Phone.text(row, R.id.tab2_list1_row1_linear2_text1));
        row.findViewById(R.id.main_container).performClick();
        // A tap on the row's main area reveals its option container.
        assertEquals(View.VISIBLE, row.findViewById(R.id.option_container).getVisibility());
    }

    @Test
    public void openShowsAnImageInDetailsAndAZipInTheGrid() throws Exception {
        convert("Invoice.pdf");
        convert("Report.pdf");

        statusList.getChildAt(0).findViewById(R.id.tab2_list1_row1_open).performClick();
        // Each started intent is taken right after its own click, so the two intents are not mixed
        // up; row 0 is Invoice and row 1 is Report, in conversion order.
        Intent details = shadowOf(activity).getNextStartedActivity();
        statusList.getChildAt(1).findViewById(R.id.tab2_list1_row1_open).performClick();
        Intent grid = shadowOf(activity).getNextStartedActivity();

        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // A single-page result goes to DetailsActivity with its path and ";0" appended.
        assertEquals(new File(AppConfig.outputDir, "Invoice.jpg").getPath() + ";0", details.getStringExtra("imageUrl"));
        assertEquals(GridViewActivity.class.getName(), grid.getComponent().getClassName());
        // Report's result goes to GridViewActivity as a folder path ending in the separator, for
        // example outputDir/Report/.
        assertEquals(new File(AppConfig.outputDir, "Report").getPath() + File.separator, grid.getStringExtra("outputFolderPath"));
    }

    @Test
    public void shareOffersTheResultFileWhileItExists() throws Exception {
        convert("Invoice.pdf");
        File jpg = new File(AppConfig.outputDir, "Invoice.jpg");
        View share = statusList.getChildAt(0).findViewById(R.id.tab2_list1_row1_share);

        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file://" + jpg.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", send.getType());

        jpg.delete();
        share.performClick();
        Intent latest = shadowOf(activity).getNextStartedActivity();
        // Once the file is gone, the click must not start a chooser; starting nothing at all
        // (null) also passes.
        assertNotEquals(Intent.ACTION_CHOOSER, latest == null ? null : latest.getAction());
    }

    @Test
    public void deleteAsksFirstThenYesRemovesTheResultAndItsRows() throws Exception {
        convert("Invoice.pdf");
        File jpg = new File(AppConfig.outputDir, "Invoice.jpg");

        statusList.getChildAt(0).findViewById(R.id.tab2_list1_row1_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invoice.jpg", Phone.text(dialog.getWindow().getDecorView(), R.id.confirmationDialog_fileName));
        dialog.findViewById(R.id.confirmationDialog_no).performClick();
        assertTrue(jpg.exists());
        // Answering No keeps both the file and the row.
        assertEquals(1, statusList.getAdapter().getCount());

        statusList.getChildAt(0).findViewById(R.id.tab2_list1_row1_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmationDialog_yes).performClick();

        assertFalse(jpg.exists());
        assertEquals(0, statusList.getAdapter().getCount());
        // Besides the file and the adapter row, Yes must also empty the database table;
        // try-with-resources closes the cursor.
        try (Cursor c = DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).rawQuery("SELECT * FROM conversion_status", null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void theGridShowsEachImageOfTheFolderAndATapOpensIt() throws Exception {
        ActivityController<GridViewActivity> controller = openReportGrid();
        GridView grid = controller.get().findViewById(R.id.gridView);
        ImageView first = grid.getChildAt(0).findViewById(R.id.image);
        // Constant states are compared because each drawable loaded from the same resource is a
        // separate instance.
        Drawable.ConstantState stub = controller.get().getDrawable(R.drawable.stub_image).getConstantState();

        assertEquals(3, grid.getChildCount());
        // The loader is paused in openReportGrid, so the first cell still shows the placeholder.
        assertEquals(stub, first.getDrawable().getConstantState());
        ImageLoader.getInstance().resume();
        // After resuming, the test waits until the cell's drawable differs from the placeholder,
        // meaning the real image has loaded.
        Phone.waitUntil(() -> first.getDrawable().getConstantState() != stub);

        first.performClick();
        Intent details = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(grid.getAdapter().getItem(0) + ";0", details.getStringExtra("imageUrl"));
    }

    @Test
    public void detailsFlingsThroughTheFolderAndSharesTheImageShown() throws Exception {
        ActivityController<GridViewActivity> gridController = openReportGrid();
        ImageLoader.getInstance().resume();
        GridView grid = gridController.get().findViewById(R.id.gridView);
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                shadowOf(gridController.get()).getNextStartedActivity()).setup().get();
        ImageView image = details.findViewById(R.id.image);
        // The flings start only after the first image has been drawn.
        Phone.waitUntil(() -> image.getDrawable() != null);

        assertEquals(name(grid, 0), Phone.text(details.getWindow().getDecorView(), R.id.title));
        fling(image, 100, 400);
        // Flinging right at the first image keeps index 0.
        assertEquals(name(grid, 0), Phone.text(details.getWindow().getDecorView(), R.id.title));
        for (int i = 1; i <= 3; i++) {
            fling(image, 400, 100);
        }
        // Three left flings from index 0 go 0→1→2 and then stay at 2, because the folder has three
        // images.
        assertEquals(name(grid, 2), Phone.text(details.getWindow().getDecorView(), R.id.title));
        fling(image, 100, 400);
        assertEquals(name(grid, 1), Phone.text(details.getWindow().getDecorView(), R.id.title));

        details.findViewById(R.id.detail_activity_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared URI is that of index 1, the image shown after the last fling back.
        assertEquals(Uri.parse("file://" + grid.getAdapter().getItem(1)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", send.getType());
    }

    private void start() throws Exception {
        activity = Phone.start().get();
        // Both fields are replaced after every restart, so later lookups use the new activity.
        statusList = activity.findViewById(R.id.convert_list);
    }

    private void convert(String name) throws Exception {
        Phone.tapConvert(activity, name);
        // settle runs right after the tap, so the conversion is finished before any assertion.
        Phone.settle();
    }

    /** Converts the three-page Report and opens its result from its row, the loader paused. */
    private ActivityController<GridViewActivity> openReportGrid() throws Exception {
        convert("Report.pdf");
        // Report is the only conversion here, so it sits in row 0.
        statusList.getChildAt(0).findViewById(R.id.tab2_list1_row1_open).performClick();
        ActivityController<GridViewActivity> controller = Robolectric.buildActivity(GridViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).create();
        // The loader is paused after create but before start, resume and visible. This keeps the
        // grid's first images on the placeholder until a test resumes the loader.
        ImageLoader.getInstance().pause();
        return controller.start().resume().visible();
    }

    private static String name(GridView grid, int position) {
        // Adapter items are full path strings; only the file name is compared against the details
        // title.
        return new File((String) grid.getAdapter().getItem(position)).getName();
    }

    private static void fling(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // The fling is a down, a move to the midpoint, then an up within 60 ms at y 300. For
        // 100→400, that is 300 px in 60 ms, about 5000 px/s rightwards; 400→100 is the same speed
        // leftwards.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}

/*
 * Robolectric tests of the Files tab. Each test starts a fresh process with Invoice.pdf (one red
 * page) in STORAGE, starts MainActivity through Phone, and then reads the doc_list rows' text
 * views, the doc_list table, the started intents and the latest dialog. Together they cover which
 * files are listed and saved, the list shown on the next start, pull to refresh, a row's options,
 * and the open and delete actions. The helpers names and row look only at the rows currently on
 * screen.
 */
package fts.word2pdf.demo;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.util.ConversionUtils;
import fts.word2pdf.demo.util.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadow.api.Shadow.extract;

@RunWith(RobolectricTestRunner.class)
public class FilesTabTest {
    private File invoice;

    @Before
    public void phoneWithPdfs() throws Exception {
        Phone.newProcess(true);
        invoice = Phone.pdf(new File(Phone.STORAGE, "Invoice.pdf"), Color.RED);
    }

    @Test
    public void listsEveryPdfOnStorageAndInTheAppFolderOnce() throws Exception {
        // The set holds three kinds of file: a PDF in a subfolder with an upper-case extension, a
        // PDF in the app's files dir, and a .txt file that must not be listed.
        File report = Phone.pdf(new File(Phone.STORAGE, "reports/REPORT.PDF"), Color.RED, Color.BLUE);
        Phone.pdf(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Local.pdf"), Color.GREEN);
        Files.write(new File(Phone.STORAGE, "notes.txt").toPath(), "not a pdf".getBytes());

        ListView list = Phone.start().get().findViewById(R.id.doc_list);

        // Equal sets plus a size of 3 mean each PDF is listed exactly once.
        assertEquals(new HashSet<>(Arrays.asList("Invoice.pdf", "REPORT.PDF", "Local.pdf")), new HashSet<>(names(list)));
        assertEquals(3, names(list).size());
        View row = row(list, "REPORT.PDF");
        // A file written moments before the scan shows "less than a minute ago", and its size is
        // formatted with formatBytes.
        assertEquals("less than a minute ago", Phone.text(row, R.id.tab1_list1_row1_linear1_text2));
        assertEquals(ConversionUtils.formatBytes(report.length()), Phone.text(row, R.id.tab1_list1_row1_linear2_text1));
        // The scan also stores every listed name in the doc_list table.
        assertEquals(new HashSet<>(Arrays.asList("Invoice.pdf", "REPORT.PDF", "Local.pdf")), new HashSet<>(savedNames()));
    }

    @Test
    public void nextStartListsTheSavedPdfsAndScansAtOnceWithThePermission() throws Exception {
        ActivityController<MainActivity> first = Phone.start();
        // The first start saves the list. Then Invoice.pdf is deleted and New.pdf added before a
        // restart that keeps storage.
        first.pause().stop().destroy();
        invoice.delete();
        Phone.pdf(new File(Phone.STORAGE, "New.pdf"), Color.RED);

        Phone.newProcess(false);
        // Started without Phone.start: the storage permission granted at the first start is still
        // held, so the scan must run without a permission answer.
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.doc_list);
        Phone.settle();

        // The deleted Invoice.pdf still appears beside New.pdf: the list holds the saved row as
        // well as what the new scan finds.
        assertEquals(new HashSet<>(Arrays.asList("Invoice.pdf", "New.pdf")), new HashSet<>(names(list)));
    }

    @Test
    public void pullingTheListDownScansAgainWhileTheSearchingLabelShows() throws Exception {
        MainActivity activity = Phone.start().get();
        ListView list = activity.findViewById(R.id.doc_list);
        View label = activity.findViewById(R.id.searching_new_files_label);
        Phone.pdf(new File(Phone.STORAGE, "Later.pdf"), Color.RED);

        // The list's parent takes the gesture. A down at y 10, a move to y 200 and an up form a
        // pull that starts a new scan; the label shows at once and hides after settle.
        ViewGroup refreshLayout = (ViewGroup) list.getParent();
        long now = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 200, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, 200, 0));
        assertEquals(View.VISIBLE, label.getVisibility());
        Phone.settle();

        assertEquals(View.GONE, label.getVisibility());
        assertEquals(new HashSet<>(Arrays.asList("Invoice.pdf", "Later.pdf")), new HashSet<>(names(list)));
    }

    @Test
    public void tappingARowOpensItsOptionsAndClosesTheOtherRows() throws Exception {
        Phone.pdf(new File(Phone.STORAGE, "Second.pdf"), Color.RED);
        ListView list = Phone.start().get().findViewById(R.id.doc_list);
        // The option containers are captured before the clicks, and these same views are checked
        // afterwards.
        View first = list.getChildAt(0).findViewById(R.id.option_container);
        View second = list.getChildAt(1).findViewById(R.id.option_container);
        assertEquals(View.GONE, first.getVisibility());

        list.getChildAt(0).findViewById(R.id.main_container).performClick();
        assertEquals(View.VISIBLE, first.getVisibility());
        // Opening the second row must close the first, so only one row's options are ever open.
        list.getChildAt(1).findViewById(R.id.main_container).performClick();

        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
    }

    @Test
    public void openSendsAViewIntentForTheFile() throws Exception {
        MainActivity activity = Phone.start().get();
        ListView list = activity.findViewById(R.id.doc_list);

        // Open on the first row must start an ACTION_VIEW intent with the file's Uri and the type
        // application/pdf.
        list.getChildAt(0).findViewById(R.id.tab1_list1_row1_open).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(invoice), intent.getData());
        assertEquals("application/pdf", intent.getType());
    }

    @Test
    public void deleteAsksFirstThenYesDeletesTheFileAndItsRow() throws Exception {
        ListView list = Phone.start().get().findViewById(R.id.doc_list);

        // Delete asks first: the dialog names the file in timeburnerbold. "No" closes it and keeps
        // both the file and its row.
        list.getChildAt(0).findViewById(R.id.tab1_list1_row1_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView fileName = dialog.findViewById(R.id.confirmationDialog_fileName);
        assertEquals("Invoice.pdf", fileName.getText().toString());
        assertTrue(((ShadowLegacyTypeface) extract(fileName.getTypeface())).getFontDescription().getFamilyName()
                .endsWith("fonts/timeburnerbold.ttf"));
        dialog.findViewById(R.id.confirmationDialog_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(invoice.exists());
        assertEquals(Arrays.asList("Invoice.pdf"), names(list));

        list.getChildAt(0).findViewById(R.id.tab1_list1_row1_delete).performClick();
        // "Yes", followed by settle, removes the file from storage and leaves the adapter empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmationDialog_yes).performClick();
        Phone.settle();

        assertFalse(invoice.exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads the name text of each row on screen, in screen order.
            names.add(Phone.text(list.getChildAt(i), R.id.tab1_list1_row1_linear1_text1));
        }
        return names;
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(Phone.text(list.getChildAt(i), R.id.tab1_list1_row1_linear1_text1))) {
                return list.getChildAt(i);
            }
        }
        // The name is never null here, so this always fails, with the message naming the missing
        // row.
        assertNull("no row for " + name, name);
        return null;
    }

    private static List<String> savedNames() {
        List<String> names = new ArrayList<>();
        // Reads every name saved in the doc_list table, in the order the query returns them.
        try (Cursor c = DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).rawQuery("SELECT name FROM doc_list", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }
}

/*
 * Robolectric tests of converting PDFs from the Files tab. Before each test a fresh process is
 * made and a ConversionService is started, with its upload URL put into AppConfig.uploadUrl. Most
 * tests write PDFs with Phone.pdf, tap Convert, and wait with Phone.settle. They then check the
 * files under AppConfig.outputDir, the rows of the Conversion Status list, the latest toast and
 * the conversion_status table. Two tests call ConversionUtils.downloadFile directly: one against a
 * local HttpServer that streams a zip, and one against a URL the service does not serve.
 */
package fts.word2pdf.demo;

import android.database.Cursor;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import conversionservice.ConversionService;
import fts.pdf2image.demo.R;
import fts.word2pdf.demo.model.ConversionJob;
import fts.word2pdf.demo.status.ConversionStatus;
import fts.word2pdf.demo.util.AppConfig;
import fts.word2pdf.demo.util.ConversionUtils;
import fts.word2pdf.demo.util.DatabaseHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
    private ConversionService service;
    private MainActivity activity;

    @Before
    public void phoneAndService() throws Exception {
        Phone.newProcess(true);
        service = new ConversionService();
        // AppConfig.uploadUrl is static and newProcess leaves it alone, so it is set again here to
        // point the app at this test's service.
        AppConfig.uploadUrl = service.uploadUrl();
    }

    @After
    public void stopService() {
        service.stop();
    }

    @Test
    public void aTwoPagePdfBecomesAZipOfOneJpgAPageAndIsKept() throws Exception {
        // Two pages, red then blue. The expected result is Report.zip plus a Report folder holding
        // page-1.jpg in red and page-2.jpg in blue.
        Phone.pdf(new File(Phone.STORAGE, "Report.pdf"), Color.RED, Color.BLUE);
        start();

        Phone.tapConvert(activity, "Report.pdf");
        ViewGroup pager = activity.findViewById(R.id.container);
        // Tapping Convert moves the pager to the Conversion Status page: child 1 is shown and
        // child 0 is gone.
        assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
        assertEquals(View.GONE, pager.getChildAt(0).getVisibility());
        // Waits until the newest row shows a percentage such as "42 %", which proves progress
        // reached the row; settle then waits for the conversion to end.
        Phone.waitUntil(() -> statusRow() != null && Phone.text(statusRow(), R.id.tab2_list1_row1_linear2_text1).matches("\\d+ %"));
        Phone.settle();

        File zip = new File(AppConfig.outputDir, "Report.zip");
        assertTrue(zip.exists());
        assertColour(Color.RED, new File(AppConfig.outputDir, "Report/page-1.jpg"));
        assertColour(Color.BLUE, new File(AppConfig.outputDir, "Report/page-2.jpg"));
        assertEquals("COMPLETE", Phone.text(statusRow(), R.id.tab2_list1_row1_linear2_text2));
        // Once the conversion completes, the size text holds formatBytes of the zip's length in
        // place of the percentage.
        assertEquals(ConversionUtils.formatBytes(zip.length()), Phone.text(statusRow(), R.id.tab2_list1_row1_linear2_text1));
        try (Cursor c = DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication())
                .rawQuery("SELECT status, timeToConvert, path FROM conversion_status", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("COMPLETE", c.getString(0));
            // The stored row must carry a positive conversion time and the zip's path, not the
            // folder's.
            assertTrue(c.getLong(1) > 0);
            assertEquals(zip.getPath(), c.getString(2));
        }
    }

    @Test
    public void aOnePagePdfBecomesOneJpg() throws Exception {
        Phone.pdf(new File(Phone.STORAGE, "Invoice.pdf"), Color.RED);
        start();

        Phone.tapConvert(activity, "Invoice.pdf");
        Phone.settle();

        // A one-page PDF yields Invoice.jpg directly, with no zip.
        assertColour(Color.RED, new File(AppConfig.outputDir, "Invoice.jpg"));
        assertEquals("COMPLETE", Phone.text(statusRow(), R.id.tab2_list1_row1_linear2_text2));
    }

    @Test
    public void withoutANetworkNothingStarts() throws Exception {
        Phone.pdf(new File(Phone.STORAGE, "Invoice.pdf"), Color.RED);
        start();
        // The network is cut only after start, so the file list is already built when Convert is
        // tapped.
        Phone.setNetwork(NetworkInfo.State.DISCONNECTED);

        Phone.tapConvert(activity, "Invoice.pdf");
        Phone.settle();

        assertEquals("Your internet connection is not working, turn it on and try again!", ShadowToast.getTextOfLatestToast());
        // Nothing may be recorded: no lookupTable entry and no status row.
        assertTrue(AppConfig.lookupTable.isEmpty());
        assertEquals(0, ((ListView) activity.findViewById(R.id.convert_list)).getAdapter().getCount());
    }

    @Test
    public void aDocumentAlreadyConvertingIsNotStartedAgain() throws Exception {
        Phone.pdf(new File(Phone.STORAGE, "Invoice.pdf"), Color.RED);
        start();

        // Two taps with no settle between them: the second finds the first still in progress,
        // shows the toast, and adds no second row.
        Phone.tapConvert(activity, "Invoice.pdf");
        Phone.tapConvert(activity, "Invoice.pdf");

        assertEquals("Conversion for this doc is already in progress", ShadowToast.getTextOfLatestToast());
        Phone.settle();
        assertEquals(1, ((ListView) activity.findViewById(R.id.convert_list)).getAdapter().getCount());
    }

    @Test
    public void aFailingServiceShowsErrorOnTheRowAndTheMessage() throws Exception {
        // A file with a .pdf name but text content. Converting it must end in ERROR, with a toast
        // containing "out of bounds".
        Files.write(new File(Phone.STORAGE, "Notes.pdf").toPath(), "plain text, not a PDF".getBytes());
        Phone.pdf(new File(Phone.STORAGE, "Invoice.pdf"), Color.RED);
        start();
        Phone.tapConvert(activity, "Invoice.pdf");
        Phone.settle();

        Phone.tapConvert(activity, "Notes.pdf");
        Phone.settle();
        assertEquals("ERROR", Phone.text(statusRow(), R.id.tab2_list1_row1_linear2_text2));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("out of bounds"));
        // Converting Invoice again moves it last, and Notes is drawn in the view that showed Invoice
        Phone.tapConvert(activity, "Invoice.pdf");
        Phone.settle();
        View notes = ((ListView) activity.findViewById(R.id.convert_list)).getChildAt(0);
        assertEquals("ERROR", Phone.text(notes, R.id.tab2_list1_row1_linear2_text2));
        // The reused row view must show "" in linear1_text2 for Notes, not text left over from
        // Invoice's row.
        assertEquals("", Phone.text(notes, R.id.tab2_list1_row1_linear1_text2));

        // With the service stopped and the old Invoice.jpg removed, the next conversion gets no
        // response: the toast asks the user to check the connection, and no Invoice.jpg is
        // written.
        service.stop();
        new File(AppConfig.outputDir, "Invoice.jpg").delete();
        Phone.tapConvert(activity, "Invoice.pdf");
        Phone.settle();
        assertEquals("Could not get response from server, please check your internet connection and try again",
                ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppConfig.outputDir, "Invoice.jpg").exists());
    }

    @Test
    public void aChunkedZipWithFolderEntriesIsSavedAndExtracted() throws Exception {
        // Port 0 picks a free loopback port. A length of 0 in sendResponseHeaders makes the reply
        // chunked, and the zip holds the folder entry pages/ ahead of the file inside it.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, 0);
            try (ZipOutputStream zip = new ZipOutputStream(exchange.getResponseBody())) {
                zip.putNextEntry(new ZipEntry("pages/"));
                zip.putNextEntry(new ZipEntry("pages/page-1.jpg"));
                zip.write(new byte[]{1, 2, 3});
            }
        });
        server.start();
        start();
        ConversionJob job = new ConversionJob();
        // No tap creates this job, so its output folder and name are set by hand.
        job.setOutputPath(new File(AppConfig.outputDir, "Pages").getPath());
        job.setOutputName("Pages");

        try {
            ConversionUtils.downloadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/", job, 0, 0);
        } finally {
            // Stopped in finally, so a download that throws does not leave the server holding its
            // port.
            server.stop(0);
        }

        assertEquals(ConversionStatus.COMPLETE, job.getState());
        // Extraction must create the pages folder from its entry and write the three bytes to
        // Pages/pages/page-1.jpg.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(AppConfig.outputDir, "Pages/pages/page-1.jpg").toPath()));
    }

    @Test
    public void aDownloadThatKeepsFailingEndsInAnErrorAfterItsRetries() throws Exception {
        // Builds a URL on the same service under download/none in place of fileupload; the test
        // expects each try of it to fail.
        String missing = service.uploadUrl().replace("fileupload", "download/none");
        FutureTask<Void> download = new FutureTask<>(() -> {
            ConversionUtils.downloadFile(missing, new ConversionJob(), 0, 0);
            return null;
        });
        // A single retry keeps the failing download short. AppConfig is static and newProcess does
        // not reset maxRetries, so finally puts it back to 3.
        AppConfig.maxRetries = 1;
        try {
            // The download runs on its own thread with a 30 s limit, so a download that never ends
            // fails the test rather than hanging it. The expected end is an ExecutionException
            // that wraps an IOException.
            new Thread(download).start();
            download.get(30, TimeUnit.SECONDS);
            fail("the download ended without an error");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IOException);
        } finally {
            AppConfig.maxRetries = 3;
        }
    }

    private void start() throws Exception {
        activity = Phone.start().get();
    }

    /** The newest row of the Conversion Status list. */
    private View statusRow() {
        ListView list = activity.findViewById(R.id.convert_list);
        // getChildAt counts only the views on screen, so this is the newest row only while the
        // list fits.
        return list.getChildAt(list.getChildCount() - 1);
    }

    private static void assertColour(Color expected, File jpg) throws Exception {
        BufferedImage image = ImageIO.read(jpg);
        // Samples the centre pixel and passes if each channel differs from the expected one by
        // less than 40. For example, (250, 12, 8) passes for red (255, 0, 0), which leaves room
        // for JPEG's colour shifts.
        Color centre = new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
        assertTrue(centre + " is not " + expected, Math.abs(centre.getRed() - expected.getRed()) < 40
                && Math.abs(centre.getGreen() - expected.getGreen()) < 40 && Math.abs(centre.getBlue() - expected.getBlue()) < 40);
    }
}

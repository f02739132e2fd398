/*
 * Checks the main screen right after start: the two tabs and their titles. It also checks that
 * destroying the two queue workers ends their threads and clears their running flags in AppConfig.
 * worker finds each worker thread through the queue singleton it waits on.
 */
package fts.word2pdf.demo;

import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.queue.ConversionQueue;
import fts.word2pdf.demo.queue.DocumentQueue;
import fts.word2pdf.demo.task.ConversionQueueWorker;
import fts.word2pdf.demo.task.DatabaseQueueWorker;
import fts.word2pdf.demo.util.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void newPhone() throws Exception {
        Phone.newProcess(true);
    }

    @Test
    public void startsWithTheFilesAndConversionStatusTabs() throws Exception {
        MainActivity activity = Phone.start().get();

        ViewGroup tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getChildCount());
        // The tab bar's direct children are read as text views, so the titles are compared as
        // plain strings.
        assertEquals("Files", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Conversion Status", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void itsQueueWorkersEndAndClearTheirFlagsWhenDestroyed() throws Exception {
        Phone.start();
        DatabaseQueueWorker documents = worker(DatabaseQueueWorker.class);
        ConversionQueueWorker conversions = worker(ConversionQueueWorker.class);

        // Each worker is destroyed and then joined for up to 5 s. Both threads must have ended,
        // and both flags must be false.
        documents.destroy();
        conversions.destroy();
        documents.join(5000);
        conversions.join(5000);

        assertFalse(documents.isAlive() || conversions.isAlive());
        assertFalse(AppConfig.isDatabaseWorkerRunning || AppConfig.isConversionWorkerRunning);
    }

    /** The worker of that class that waits on this start's queue. */
    private static <T extends Thread> T worker(Class<T> type) throws Exception {
        // Each worker class is matched with its queue singleton. A thread counts only if its
        // private queue field is that very instance, so threads left from earlier starts, which
        // hold queues dropped by newProcess, are skipped.
        Object queue = type == DatabaseQueueWorker.class ? DocumentQueue.getInstance() : ConversionQueue.getInstance();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (type.isInstance(thread) && ReflectionHelpers.getField(thread, "queue") == queue) {
                return type.cast(thread);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}

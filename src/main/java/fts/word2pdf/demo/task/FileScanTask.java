/*
 * Searches external storage and the app's files directory for .pdf files on several threads,
 * turning each match into a FileEntry on DocumentQueue for DatabaseQueueWorker to store and show.
 * activeThreads counts the live ScanThreads. scanAll spins until that count reaches zero and then
 * clears AppConfig.isScanning. A subfolder gets its own thread while the count is below
 * AppConfig.maxConcurrent and is otherwise scanned by recursion on the current thread.
 * onPostExecute then posts stopRefreshing to the file list.
 */
package fts.word2pdf.demo.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import fts.word2pdf.demo.fragment.FileListFragment;
import fts.word2pdf.demo.util.AppConfig;
import fts.word2pdf.demo.util.ConversionUtils;
import fts.word2pdf.demo.util.TimeAgo;
import fts.word2pdf.demo.model.FileEntry;
import fts.word2pdf.demo.queue.DocumentQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FileScanTask extends AsyncTask<String, String, Void> {
    private  Context context;
    private  static DocumentQueue pendingQueue;

    /** Shared by the scan threads, so every add holds the list's lock. */
    private static List<String> foundPaths = Collections.synchronizedList(new ArrayList<String>());

    public FileScanTask(Context context) {
        this.context = context;
        this.pendingQueue = DocumentQueue.getInstance();

    }

    /**
     * volatile makes the spin in scanAll see every change; ++ and -- on it are not atomic, so they
     * happen under the FileScanTask.class lock.
     */
    static volatile Integer activeThreads = 0;

    protected Void scanAll(String... args) {
        AppConfig.isScanning = true;
        // Cleared at the start of each scan, so the static list holds only the current scan's
        // paths.
        foundPaths.clear();
        // Each root gets its own ScanThread, and each is counted in its constructor before start()
        // runs.
        ScanThread storageThread = new ScanThread(Environment.getExternalStorageDirectory());
        storageThread.start();
        ScanThread filesDirThread = new ScanThread(this.context.getFilesDir());
        filesDirThread.start();
        // This busy-wait holds a core until every scan thread ends.
        while (activeThreads >= 1) {}
        // Reached once both roots and every subfolder thread have finished and the counter is back
        // to 0.
        AppConfig.isScanning = false;
        return null;
    }

    class ScanThread extends Thread {
        private File directory;
        public ScanThread(File directory) {
            this.directory = directory;
            // Counted before it starts, so scanAll cannot see zero while a scan is still to run.
            synchronized (FileScanTask.class) {
                activeThreads++;
            }
        }

        @Override
        public void run() {
            try {
                scanDirectory(directory);

            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // Decremented in finally so that a scan that throws still drops the count;
                // otherwise scanAll would spin forever.
                synchronized (FileScanTask.class) {
                    activeThreads--;
                }
            }
        }
    }

    public void scanDirectory(File directory) {

        String[] extensions = new String[]{ ".pdf" };

        // listFiles returns null for something that is not a directory or cannot be read, and such
        // entries are skipped.
        File[] listFile = directory.listFiles();


        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {


                if (listFile[i].isDirectory()) {

                    // past the thread limit, subfolders are scanned on the current thread
                    if (activeThreads >= AppConfig.maxConcurrent) {
                        scanDirectory(listFile[i]);
                    }
                    else {
                        ScanThread subThread = new ScanThread(listFile[i]);
                        subThread.start();
                    }
                }
                else {

                    for (String extension: extensions) {
                        // Lowercasing with Locale.ENGLISH lets "Doc.PDF" match ".pdf" whatever the
                        // device locale is.
                        if (listFile[i].getName().toLowerCase(Locale.ENGLISH).endsWith(extension)) {
                            foundPaths.add(listFile[i].getAbsolutePath());
                            FileEntry entry = new FileEntry();
                            entry.setFilePath(listFile[i].getAbsolutePath());
                            entry.setName(listFile[i].getName());
                            // The size is stored as formatted text and the modified time as
                            // relative-time text, not as raw numbers.
                            entry.setSize(ConversionUtils.formatBytes(listFile[i].length()));
                            entry.setLastModified(TimeAgo.formatTimeAgo(listFile[i].lastModified()));

                            // The queue itself wakes the worker on every enqueue.
                            if (pendingQueue.isEmpty()) {
                                // When the queue looks empty, the enqueue and notifyAll happen
                                // under the same lock the worker holds while it checks for
                                // emptiness and waits.
                                synchronized (pendingQueue) {
                                    pendingQueue.enqueue(entry);
                                    pendingQueue.notifyAll();
                                }
                            }
                            else {
                                pendingQueue.enqueue(entry);
                            }
                        }
                    }
                }
            }
        }
    }

    protected void finishScan(Void result) {

            // Posted to the main looper, so stopRefreshing runs on the UI thread after
            // onPostExecute returns.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                        FileListFragment.getInstance().stopRefreshing();

                }
            });
    }

    @Override
    protected Void doInBackground(String... paths) {
        return scanAll(paths);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishScan(result);
    }
}

package fts.word2pdf.demo.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import fts.word2pdf.demo.database.DocumentListDao;
import fts.word2pdf.demo.fragment.FileListFragment;
import fts.word2pdf.demo.util.AppConfig;
import fts.word2pdf.demo.model.FileEntry;
import fts.word2pdf.demo.queue.DocumentQueue;

/**
 * Takes each scanned FileEntry from DocumentQueue, adds it to the file list on the main thread and
 * saves it to the database. The loop runs until destroy() interrupts it.
 */
public class DatabaseQueueWorker extends Thread {
    private DocumentQueue queue = DocumentQueue.getInstance();
    private Context context;
    private DocumentListDao database;

    public DatabaseQueueWorker(Context context) {
        this.context = context;
        this.database = DocumentListDao.getInstance(this.context);
    }

    @Override
    public void destroy() {
        // Thread.destroy() is unsupported and throws, so the loop is interrupted instead.
        interrupt();
        AppConfig.isDatabaseWorkerRunning = false;
    }

    @Override
    public void run() {
        // isDatabaseWorkerRunning is set here and cleared only in destroy.
        AppConfig.isDatabaseWorkerRunning = true;
        while(!isInterrupted()) {
            if (! this.queue.isEmpty()) {
                final FileEntry entry = this.queue.dequeue();
                try {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            FileListFragment.getInstance().addDocument(entry);
                        }
                    });

                    
                    // The insert runs on this worker thread, while the UI add is posted
                    // separately, so the two can finish in either order.
                    database.insertDocument(entry);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else { //empty, thread will sleep
                try {
                    // Checked again under the lock, so an entry added meanwhile is not missed.
                    synchronized (this.queue) {
                        if (this.queue.isEmpty()) this.queue.wait();
                    }
                } catch (InterruptedException e) {
                    // destroy() interrupted the wait: the worker ends.
                    return;
                }
            }


        }
    }
}

package fts.word2pdf.demo.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import fts.word2pdf.demo.fragment.ConversionListFragment;
import fts.word2pdf.demo.util.AppConfig;
import fts.word2pdf.demo.model.ConversionJob;
import fts.word2pdf.demo.queue.ConversionQueue;

/**
 * Waits on ConversionQueue and sends each job to ConversionListFragment on the main thread. The
 * loop runs until destroy() interrupts it.
 */
public class ConversionQueueWorker extends Thread {
    private ConversionQueue queue = ConversionQueue.getInstance();
    private Context context;

    public ConversionQueueWorker(Context context) {
        this.context = context;

    }

    @Override
    public void destroy() {
        // Thread.destroy() is unsupported and throws, so the loop is interrupted instead.
        interrupt();
        AppConfig.isConversionWorkerRunning = false;
    }

    @Override
    public void run() {
        // isConversionWorkerRunning is set when the loop starts and cleared only in destroy.
        AppConfig.isConversionWorkerRunning = true;
        while(!isInterrupted()) {
            if (! this.queue.isEmpty()) {
                final ConversionJob job = this.queue.dequeue();
                try {
                    // Views may only be touched on the main thread, so each job is posted there.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            ConversionListFragment.getInstance().updateProgress(job);
                        }
                    });

                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else { //empty, thread will sleep
                try {
                    // Checked again under the lock, so a job added meanwhile is not missed.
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

/*
 * Runs the conversion of a single file. The constructor fills a ConversionJob from the FileEntry,
 * and onPreExecute marks its key IN_PROGRESS in AppConfig.lookupTable. In the background, convert
 * first publishes "ADD_ROW" so the main thread adds a list row and a database record. It then
 * queues the job for ConversionQueueWorker and runs the ConversionUtils steps one after another:
 * convertToJpg, submitConversionForm, scrapeDownloadLink and downloadFile. Any exception marks the
 * job ERROR, queues it again and keeps the message, which finish shows as a toast.
 */
package fts.word2pdf.demo.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import fts.word2pdf.demo.database.ConversionStatusDao;
import fts.word2pdf.demo.database.PrefsHelper;
import fts.word2pdf.demo.fragment.ConversionListFragment;
import fts.word2pdf.demo.util.AppConfig;
import fts.word2pdf.demo.util.ConversionUtils;
import fts.word2pdf.demo.model.ConversionJob;
import fts.word2pdf.demo.model.FileEntry;
import fts.word2pdf.demo.queue.ConversionQueue;
import fts.word2pdf.demo.status.ConversionStatus;

import java.io.File;
import java.util.Date;

public class ConversionTask extends AsyncTask<String, String, Void> {

    private Context context;
    private ConversionJob conversionRecord;
    private String errorMessage;

    public ConversionTask(Context context, FileEntry file) {
        this.context = context;
        conversionRecord = new ConversionJob();
        this.conversionRecord.setFileName(file.getName());
        this.conversionRecord.setKey(file.getFilePath());
        this.conversionRecord.setSrcFileSize(file.getSize());
        this.conversionRecord.setState(ConversionStatus.STARTING);
        this.conversionRecord.setSrcFileLength(new File(file.getFilePath()).length());
        this.conversionRecord.setUploadedBytes(0L);

        String fileName = conversionRecord.getFileName().toLowerCase();

        // For "Report.PDF" the lowercase copy only supplies the dot's index: lastIndexOf(".") is
        // 6, so the output name is "Report" in its original case. A name with no dot gives -1, and
        // substring throws StringIndexOutOfBoundsException inside the constructor.
        String scrubbedFilename = conversionRecord.getFileName().substring(0, fileName.lastIndexOf("."));

        this.conversionRecord.setOutputName(scrubbedFilename);
        // The output path is outputDir, a separator and the name without its extension, for
        // example outputDir/Report.
        this.conversionRecord.setOutputPath(AppConfig.outputDir + File.separator + scrubbedFilename);
        this.conversionRecord.setSize(1L);
        this.conversionRecord.setDownloadedBytes(0L);

    }

    protected Void convert(String... args) {
        publishProgress("ADD_ROW");


        // notifyAll has to run while holding the queue's monitor, the same lock the worker holds
        // while it waits, or it throws IllegalMonitorStateException.
        ConversionQueue.getInstance().enqueue(conversionRecord);
        synchronized (ConversionQueue.getInstance()) {
            ConversionQueue.getInstance().notifyAll();
        }
        ConversionStatusDao db = null;
        try {
            db = ConversionStatusDao.getInstance(context);

            // Writing IN_PROGRESS through a clone records it in the database while
            // conversionRecord itself stays STARTING until it becomes COMPLETE or ERROR.
            ConversionJob updated = (ConversionJob) conversionRecord.clone();
            updated.setState(ConversionStatus.IN_PROGRESS);
            db.updateStatus(updated);

            // The start time is handed to downloadFile.
            long start = System.currentTimeMillis();

            String formPage = ConversionUtils.convertToJpg(conversionRecord);
            String resultPage = ConversionUtils.submitConversionForm(conversionRecord, formPage);
            // A null result page is turned into an exception so it takes the error path below with
            // a message the user can read.
            if (resultPage == null) {
                throw new Exception("Could not get response from server, please check your internet connection and try again");
            }
            String downloadLink = ConversionUtils.scrapeDownloadLink(resultPage);
            ConversionUtils.downloadFile(downloadLink, conversionRecord, start, AppConfig.connectTimeout);

            // Reached only when every step has succeeded.
            PrefsHelper.saveLastConvertTime();
            PrefsHelper.saveFirstTime(false);

            conversionRecord.setState(ConversionStatus.COMPLETE);
            db.updateConversion(conversionRecord);




        }
        catch (Exception ex) {
            // The key stays ERROR in lookupTable, because finish removes it only on success.
            AppConfig.lookupTable.put(conversionRecord.getKey(), ConversionStatus.ERROR.toString());
            conversionRecord.setState(ConversionStatus.ERROR);
            // The message holds the current epoch time in milliseconds as a string.
            conversionRecord.setMessage("" + new Date().getTime());
            // Queued a second time so the worker posts the ERROR state to the conversion list.
            ConversionQueue.getInstance().enqueue(conversionRecord);
            synchronized (ConversionQueue.getInstance()) {
                ConversionQueue.getInstance().notifyAll();
            }
            try {
                // db is still null when getInstance itself threw; a failure of this update is
                // swallowed so the original error message is kept.
                if (db != null) {
                    db.updateConversion(conversionRecord);
                }
            }
            catch (Exception e) {

            }

            errorMessage = ex.getMessage();
            ex.printStackTrace();
        }
        return null;
    }

    protected void finish(Void result) {


        // The ad check runs whether the conversion succeeded or failed.
        ConversionUtils.maybeShowAd(context);
        if (errorMessage != null) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }
        else {
            // Only a successful run removes its key from lookupTable.
            AppConfig.lookupTable.remove(conversionRecord.getKey());
            // success
        }
    }

    protected void handleProgress(String... args) {
        super.onProgressUpdate(args);
        // "ADD_ROW" is the only value published, and this runs on the main thread.
        switch(args[0]) {
            case "ADD_ROW":
                ConversionListFragment.getInstance().addConversion(conversionRecord);



                try {
                    ConversionStatusDao.getInstance(context).insertConversion(conversionRecord);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the key reads IN_PROGRESS for the
        // whole run.
        AppConfig.lookupTable.put(conversionRecord.getKey(), ConversionStatus.IN_PROGRESS.toString());
    }

    @Override
    protected Void doInBackground(String... jobs) {
        return convert(jobs);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        handleProgress(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        finish(result);
    }
}

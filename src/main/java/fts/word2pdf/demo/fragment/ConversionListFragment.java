/*
 * Shows the list of conversion jobs and updates its rows as jobs are added, progress arrives or
 * files are deleted. The job set, root view and context are static, so every instance shares them,
 * including the one getInstance hands out. setContext fills the context that onCreateView, the
 * adapters and the DAO use. onCreateView loads saved jobs into the set and binds an adapter.
 * addConversion, onFileDeleted and updateProgress then change the set or the visible rows; each
 * returns early when l() is false or h() is null, and builds a detached list view from the context
 * when none exists.
 */
package fts.word2pdf.demo.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.m;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.adapter.ConvertedFilesAdapter;
import fts.word2pdf.demo.database.ConversionStatusDao;
import fts.word2pdf.demo.model.ConversionJob;
import fts.word2pdf.demo.status.ConversionStatus;
import fts.word2pdf.demo.status.StatusListener;
import fts.word2pdf.demo.util.ConversionUtils;
import fts.word2pdf.demo.util.TimeAgo;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Conversion listing fragment
 */
public class ConversionListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FileDeletionListener {

    private static View rootView;
    private static Context context;
    /**
     * Insertion-ordered and keyed by the job key through ConversionJob.equals, so a job appears
     * once and new jobs go to the end.
     */
    private static Set<ConversionJob> conversions = new LinkedHashSet<>();
    private static ConversionListFragment instance;
    protected m activity;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static ConversionListFragment getInstance() {
        if (instance == null) {
            instance = new ConversionListFragment();
        }
        return instance;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tab2, container, false);
        ConversionListFragment.rootView = rootView;
        listView = (ListView) rootView.findViewById(R.id.convert_list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }
        // Any failure while loading is passed as a message to the context, which must then
        // implement StatusListener.
        try {
            ConversionUtils.loadBannerAd(rootView, context);
            // Jobs already in the set are kept, so re-creating the view does not duplicate rows;
            // when a stored job has the same key as one already held, the held object stays.
            final List<ConversionJob> jobs = ConversionStatusDao.getInstance(context).getAllConversions();

            for (ConversionJob job : jobs) {
                conversions.add(job);
            }
            ConvertedFilesAdapter adapter = new ConvertedFilesAdapter(context, conversions);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            ((StatusListener) context).onMessage(e.getMessage());
        }

        return rootView;
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (m) activity;
    }

    public void addConversion(final ConversionJob job) {

        if (!l() || h() == null) {
            return;
        }
        // Removing before adding moves the job to the end and replaces the held object with the
        // new one: with [A, B, C], adding an updated B gives [A, C, B].
        conversions.remove(job);
        conversions.add(job);
        if (listView == null) {
            // With an activity attached but no list view, only the set is updated and the method
            // ends.
            if (activity != null) {
            } else if (context != null) {
                activity = (m) context;
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so this list view is not placed on screen here; it only
                // gives this and later calls a list to hold the adapter.
                View view = inflater.inflate(R.layout.tab2, null);
                listView = (ListView) view.findViewById(R.id.convert_list);
                ConvertedFilesAdapter adapter = new ConvertedFilesAdapter(context, conversions);
                listView.setAdapter(adapter);
                listView.refreshDrawableState();
            } else {
                return;
            }
        } else {
            ConvertedFilesAdapter adapter = (ConvertedFilesAdapter) listView.getAdapter();
            // The existing adapter is given the new set and told to redraw, instead of being
            // replaced.
            adapter.updateItems(conversions);
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onFileDeleted(String fileId) {
        if (!l() || h() == null) {
            return;
        }

        if (listView == null) {
            if (activity != null) {
                return;
            } else if (context != null) {
                activity = (m) context;
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.tab2, null);
                listView = (ListView) view.findViewById(R.id.convert_list);
            } else {
                return;
            }
        }
        // A probe holding only the key is enough to remove the job, since ConversionJob equality
        // and hashing use the key alone.
        ConversionJob jobToDel = new ConversionJob();
        jobToDel.setKey(fileId);
        conversions.remove(jobToDel);
        ConvertedFilesAdapter adapter = new ConvertedFilesAdapter(context, conversions);
        listView.setAdapter(adapter);
        listView.refreshDrawableState();
        try {
            // The row leaves the list before the database delete; if that delete throws, the
            // exception is printed and the job comes back on the next onCreateView load.
            ConversionStatusDao.getInstance(context).deleteConversion(jobToDel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setContext(Context context) {
        // Writes the static field, so the context reaches every instance and stays until replaced.
        this.context = context;
    }

    public void updateProgress(final ConversionJob job) {
        // Stays 0 for any state other than the two steps and COMPLETE, so a job in IN_PROGRESS
        // shows "0 %".
        long progress = 0L;

        if (!l() || h() == null) {
            return;
        }
        if (listView == null) {
            if (activity != null) {
                return;
            } else if (context != null) {
                activity = (m) context;
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.tab2, null);
                listView = (ListView) view.findViewById(R.id.convert_list);
            } else {
                return;
            }
        }
        // Step one covers 0 to 50 percent, by bytes uploaded of the source's length: 30 of 60
        // bytes gives 30*100/120 = 25.
        if (job.getState() == ConversionStatus.CONVERSION_STEP1 && job.getUploadedBytes() != null && ConversionUtils.isNonZero(job.getSrcFileLength())) {
            // Integer division truncates: 7 of 60 bytes gives 700/120 = 5.
            progress = (job.getUploadedBytes() * 100) / (job.getSrcFileLength() * 2);
        } else if (job.getState() == ConversionStatus.CONVERSION_STEP2 && job.getDownloadedBytes() != null && job.getSize() != null) {
            // Step two covers 50 to 100; a size of 0 is read as 1 to avoid dividing by zero:
            // 20*100/(40*2) + 50 = 75.
            progress = (job.getDownloadedBytes() * 100) / ((job.getSize() == 0 ? 1 : job.getSize()) * 2) + 50;
        } else if (job.getState() == ConversionStatus.COMPLETE) {
            progress = 100;
        }

        // getChildAt counts only visible children, so position i maps to child i - start; with
        // positions 10 to 14 visible, children 0 to 4 are checked.
        final int start = listView.getFirstVisiblePosition();
        for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++) {
            View view = listView.getChildAt(i - start);
            String tag = (String) view.getTag();


            // Rows are matched by their tag against the job key; only the first match is updated,
            // and a job with no visible row changes nothing on screen.
            if (job.getKey().equals(tag)) {
                TextView text2 = (TextView) view.findViewById(R.id.tab2_list1_row1_linear1_text2);
                TextView progressText = (TextView) view.findViewById(R.id.tab2_list1_row1_linear2_text1);
                TextView errorMsg = (TextView) view.findViewById(R.id.tab2_list1_row1_linear2_text2);
                if (job.getState() == ConversionStatus.ERROR) {
                    errorMsg.setVisibility(View.VISIBLE);
                    errorMsg.setText(job.getState().toString());
                    errorMsg.setTextColor(i().getColor(R.color.error_text_medium_red));
                    // On error the job's message is set from TimeAgo for the current time, and
                    // text2 below shows it.
                    job.setMessage(TimeAgo.formatTimeAgo(new Date().getTime()));
                    progressText.setVisibility(View.GONE);
                } else if (job.getState() == ConversionStatus.COMPLETE) {
                    errorMsg.setVisibility(View.VISIBLE);
                    errorMsg.setText(job.getState().toString());
                    errorMsg.setTextColor(i().getColor(R.color.conversion_success_msg_background));
                    progressText.setVisibility(View.VISIBLE);
                    progressText.setText(job.getDisplayName());
                } else {
                    errorMsg.setVisibility(View.GONE);
                    progressText.setVisibility(View.VISIBLE);
                    progressText.setText(progress + " %");
                    // text2 below shows this message; a job whose message is null shows empty
                    // text.
                    job.setMessage("Conversion in progress...");
                }
                text2.setText(job.getMessage() != null ? job.getMessage() : "");

                break;
            }
        }
    }
}

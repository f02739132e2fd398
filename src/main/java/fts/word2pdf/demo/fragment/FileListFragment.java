/*
 * Shows the documents found on the device, and starts the background scan and queue workers when
 * the user pulls to refresh. The document set, root view and context are static and shared by
 * every instance, including the one getInstance returns. setContext supplies the context that the
 * DAO, the adapters and the workers use. onCreateView loads stored documents into the set;
 * addDocument and onFileDeleted then change the set and rebuild the adapter, and stopRefreshing
 * hides the spinner and the searching label.
 */
package fts.word2pdf.demo.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.m;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.adapter.DocumentListAdapter;
import fts.word2pdf.demo.database.DocumentListDao;
import fts.word2pdf.demo.model.FileEntry;
import fts.word2pdf.demo.status.StatusListener;
import fts.word2pdf.demo.task.ConversionQueueWorker;
import fts.word2pdf.demo.task.DatabaseQueueWorker;
import fts.word2pdf.demo.task.FileScanTask;
import fts.word2pdf.demo.util.AppConfig;
import fts.word2pdf.demo.util.ConversionUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * File listing fragment
 */
public class FileListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FileDeletionListener {

    private static View rootView;
    private static Context context;
    private static List<FileEntry> documents = new ArrayList<FileEntry>();
    /**
     * Insertion-ordered and keyed by file path through FileEntry.equals; every adapter here is
     * built from this set.
     */
    private static Set<FileEntry> documentSet = new LinkedHashSet<>();
    private static FileListFragment instance;
    protected m activity;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private TextView searchingLabel;
    private View contentView;

    public static FileListFragment getInstance() {
        if (instance == null) {
            instance = new FileListFragment();
        }
        return instance;
    }

    public void stopRefreshing() {
        if (l()) {
            if (h() == null) {
                return;
            } else {
                refreshLayout.setRefreshing(false);
                searchingLabel.setVisibility(View.GONE);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tab1, container, false);
        FileListFragment.rootView = rootView;
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) rootView.findViewById(R.id.doc_list);
        searchingLabel = (TextView) rootView.findViewById(R.id.searching_new_files_label);
        // A scan already running when the view is made shows the label at once.
        if (AppConfig.isScanning) {
            searchingLabel.setVisibility(View.VISIBLE);
        }

        try {
            ConversionUtils.loadBannerAd(rootView, context);
            List<FileEntry> files = DocumentListDao.getInstance(context).getAllDocuments();
            for (FileEntry file : files) {
                // An entry whose path is already in the set is dropped, so re-creating the view
                // keeps one row per path.
                documentSet.add(file);
            }
            DocumentListAdapter adapter = new DocumentListAdapter(context, documentSet);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            ((StatusListener) context).onMessage(e.getMessage());
        }
        contentView = rootView;
        return rootView;


    }

    @Override
    public void onRefresh() {
        // A new scan starts only when none is running; a running one already shows the searching
        // label.
        if (!AppConfig.isScanning) {
            searchingLabel.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(true);
            final FileScanTask fileReader = new FileScanTask(context);
            fileReader.execute(new String[0]);
        }
        // Each worker starts only when its flag shows none running; a start that throws is shown
        // as a snackbar and does not stop the other worker from starting.
        if (!AppConfig.isDatabaseWorkerRunning) {
            try {
                new DatabaseQueueWorker(context).start();
            } catch (Exception e) {
                showError(e.getMessage());
            }
        }

        if (!AppConfig.isConversionWorkerRunning) {
            try {
                new ConversionQueueWorker(context).start();
            } catch (Exception e) {
                showError(e.getMessage());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (m) activity;
    }

    public void addDocument(final FileEntry document) {
        // These early returns, and the one for an attached activity with no list view, happen
        // before the set is touched, so in those cases the document is not added at all.
        if (!l() || h() == null) {
            return;
        }

        if (listView == null) {
            if (activity != null) {
                return;
            } else if (context != null) {
                activity = (m) context;
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.tab1, null);
                listView = (ListView) view.findViewById(R.id.doc_list);
            } else {
                return;
            }
        }
        // documentSet.add ignores an entry whose path is already held, so the old entry's name and
        // size stay shown: adding a second entry for /sdcard/a.docx changes no row.
        documents.add(document);
        documentSet.add(document);
        // A new adapter is built on every add, so the list is redrawn from the whole set.
        DocumentListAdapter adapter = new DocumentListAdapter(context, documentSet);
        listView.setAdapter(adapter);
        listView.refreshDrawableState();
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
                View view = inflater.inflate(R.layout.tab1, null);
                listView = (ListView) view.findViewById(R.id.doc_list);
            } else {
                return;
            }
        }
        // The deleted id is used as a file path; a probe holding only that path removes the entry,
        // since FileEntry equality and hashing use the path alone.
        FileEntry fileToDel = new FileEntry();
        fileToDel.setFilePath(fileId);
        // Only the in-memory set changes here; the DocumentListDao store is not called.
        documentSet.remove(fileToDel);
        DocumentListAdapter adapter = new DocumentListAdapter(context, documentSet);
        listView.setAdapter(adapter);
        listView.refreshDrawableState();

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showError(String errorMessage) {

        // Before onCreateView has run there is no view to anchor the snackbar, so the message is
        // dropped.
        if (contentView != null)
            Snackbar.make(contentView, errorMessage, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).a();
    }
}

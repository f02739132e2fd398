/*
 * List adapter for the scanned source documents. Each row shows the name, last-modified text and
 * size, with an icon chosen by extension, and a tap toggles an option bar holding convert, delete
 * and open buttons. The buttons carry their FileEntry under R.id.docTag. The convert button also
 * carries its row's option bar under R.id.optionContainerTag so that it can close that bar.
 * Converting needs network access and no IN_PROGRESS status for the file in AppConfig.lookupTable,
 * and it then starts a ConversionTask. The items, icon and open option bar are static and shared
 * by every instance.
 */
package fts.word2pdf.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.dialog.ConfirmationDialog;
import fts.word2pdf.demo.fragment.FileListFragment;
import fts.word2pdf.demo.util.AppConfig;
import fts.word2pdf.demo.util.ConversionUtils;
import fts.word2pdf.demo.model.FileEntry;
import fts.word2pdf.demo.status.ConversionStatus;
import fts.word2pdf.demo.task.ConversionTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DocumentListAdapter extends BaseAdapter {
    /**
     * Every construction replaces this with a new copy of the given set, so an older adapter also
     * reads the latest list.
     */
    private static List<FileEntry> items;
    private static LinearLayout openedOptions;
    private static Drawable fileIcon;
    // Only one row's option bar is open at a time
    View.OnClickListener toggleOptionsListener = new View.OnClickListener() {
        public void onClick(View view) {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.option_container);
            if (!(DocumentListAdapter.openedOptions == null || linearLayout == DocumentListAdapter.openedOptions)) {
                DocumentListAdapter.openedOptions.setVisibility(View.GONE);
            }
            if (linearLayout.getVisibility() == View.INVISIBLE || linearLayout.getVisibility() == View.GONE) {
                linearLayout.setVisibility(View.VISIBLE);
                DocumentListAdapter.openedOptions = linearLayout;
                return;
            }
            linearLayout.setVisibility(View.GONE);
        }
    };
    View.OnClickListener convertListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Without network access, no conversion is attempted and only the Snackbar below
            // appears.
            if (ConversionUtils.isNetworkAvailable(DocumentListAdapter.this.context)) {
                FileEntry fileEntry = (FileEntry) view.getTag(R.id.docTag);
                ((LinearLayout) view.getTag(R.id.optionContainerTag)).setVisibility(View.GONE);
                // lookupTable is keyed by file path, and its status strings are compared to
                // IN_PROGRESS ignoring case. A missing entry or any other status lets a new
                // conversion start.
                String status = AppConfig.lookupTable.get(fileEntry.getFilePath());
                if (status == null || !ConversionStatus.IN_PROGRESS.toString().equalsIgnoreCase(status)) {
                    android.support.v4.e.a.a(new ConversionTask(DocumentListAdapter.this.context, fileEntry), new String[0]);
                    ((TabLayout) ((Activity) DocumentListAdapter.this.context).findViewById(R.id.tabs)).a(1).e();
                    return;
                }
                // The option bar has already been hidden, even though no task is started.
                Snackbar.a(view, "Conversion for this doc is already in progress", Snackbar.LENGTH_LONG).a("Action", null).a();
                return;
            }
            Snackbar.a(view, "Your internet connection is not working, turn it on and try again!", Snackbar.LENGTH_LONG).a("Action", null).a();
        }
    };
    View.OnClickListener deleteListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                FileEntry fileEntry = (FileEntry) view.getTag(R.id.docTag);
                // The dialog takes a "key;path" string, and for a document the file path fills
                // both parts.
                new ConfirmationDialog(DocumentListAdapter.this.context, fileEntry.getFilePath() + ";" + fileEntry.getFilePath(), FileListFragment.getInstance()).show();
            } catch (Exception e) {
                Snackbar.a(view, "" + e.getMessage(), -1).a("Action", null).a();
            }
        }
    };
    View.OnClickListener openListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                FileEntry fileEntry = (FileEntry) view.getTag(R.id.docTag);
                File file = new File(fileEntry.getFilePath());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file is always opened as application/pdf, whatever its extension.
                // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack, and a missing
                // viewer app ends up in the catch below.
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                DocumentListAdapter.this.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.a(view, "" + e.getMessage(), -1).a("Action", null).a();
            }
        }
    };
    private Context context;
    private LayoutInflater inflater;

    public DocumentListAdapter(Context context, Set<FileEntry> set) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // This initial icon is overwritten per row in getView.
        fileIcon = this.context.getResources().getDrawable(R.drawable.file_32);
        items = new ArrayList(set);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.tab1_list1_row1_new, null);
        }
        if (i % 2 == 0) {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.even_row_background));
        } else {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.odd_row_background));
        }
        // Extensions are compared in lower case: "Report.PDF" gets the pdf icon, while
        // "notes.docx" does not end in ".doc" and gets the plain icon.
        FileEntry fileEntry = items.get(i);
        // The icon is static, so each row sets it: .doc, .pdf, or the plain file icon.
        if (fileEntry.getName().toLowerCase().endsWith(".doc")) {
            fileIcon = this.context.getResources().getDrawable(R.drawable.doc_32);
        } else if (fileEntry.getName().toLowerCase().endsWith(".pdf")) {
            fileIcon = this.context.getResources().getDrawable(R.drawable.pdf_32);
        } else {
            fileIcon = this.context.getResources().getDrawable(R.drawable.file_32);
        }
        // The row's tag is the file path, which keeps it apart from the button tags that are keyed
        // by R.id.docTag.
        view.setTag(fileEntry.getFilePath());
        ((LinearLayout) view.findViewById(R.id.main_container)).setOnClickListener(this.toggleOptionsListener);
        ((ImageView) view.findViewById(R.id.file_icon)).setImageDrawable(fileIcon);
        ((TextView) view.findViewById(R.id.tab1_list1_row1_linear1_text1)).setText(fileEntry.getName());
        ((TextView) view.findViewById(R.id.tab1_list1_row1_linear1_text2)).setText(fileEntry.getLastModified());
        ((TextView) view.findViewById(R.id.tab1_list1_row1_linear2_text1)).setText(fileEntry.getSize());
        TextView convertButton = (TextView) view.findViewById(R.id.tab1_list1_row1_convert);
        convertButton.setTag(R.id.docTag, fileEntry);
        // The convert listener reads this bar back to hide it once it is clicked.
        convertButton.setTag(R.id.optionContainerTag, view.findViewById(R.id.option_container));
        convertButton.setOnClickListener(this.convertListener);
        TextView deleteButton = (TextView) view.findViewById(R.id.tab1_list1_row1_delete);
        deleteButton.setTag(R.id.docTag, fileEntry);
        deleteButton.setOnClickListener(this.deleteListener);
        TextView openButton = (TextView) view.findViewById(R.id.tab1_list1_row1_open);
        openButton.setTag(R.id.docTag, fileEntry);
        openButton.setOnClickListener(this.openListener);
        return view;
    }
}

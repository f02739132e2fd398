package fts.word2pdf.demo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.activity.DetailsActivity;
import fts.word2pdf.demo.activity.GridViewActivity;
import fts.word2pdf.demo.dialog.ConfirmationDialog;
import fts.word2pdf.demo.fragment.ConversionListFragment;
import fts.word2pdf.demo.util.ConversionUtils;
import fts.word2pdf.demo.util.TimeAgo;
import fts.word2pdf.demo.model.ConversionJob;
import fts.word2pdf.demo.status.ConversionStatus;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * List adapter for conversion jobs; items and the open option bar are static, so they are shared
 * by every instance.
 */
public class ConvertedFilesAdapter extends BaseAdapter {
    private static List<ConversionJob> items;
    private static LinearLayout openedOptions;
    private static Drawable fileIcon;
    // Only one row's option bar is open at a time
    View.OnClickListener toggleOptionsListener = new View.OnClickListener() {
        public void onClick(View view) {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.option_container);
            // Visibility 8 is GONE, 4 is INVISIBLE and 0 is VISIBLE.
            if (!(ConvertedFilesAdapter.openedOptions == null || linearLayout == ConvertedFilesAdapter.openedOptions)) {
                ConvertedFilesAdapter.openedOptions.setVisibility(8);
            }
            if (linearLayout.getVisibility() == 4 || linearLayout.getVisibility() == 8) {
                linearLayout.setVisibility(0);
                ConvertedFilesAdapter.openedOptions = linearLayout;
                return;
            }
            // A second click on an open row closes it, but openedOptions still points at it.
            linearLayout.setVisibility(8);
        }
    };
    View.OnClickListener openListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                ConversionJob conversionJob = (ConversionJob) view.getTag(R.id.convertTag);
                DetailsActivity.appContext = ConvertedFilesAdapter.this.context;
                // An output path containing ".zip" is opened as an image folder: the path up to its
                // last dot plus a separator, e.g. "/x/out.zip" becomes "/x/out/".
                if (conversionJob.getOutputPath().contains(".zip")) {
                    Intent intent = new Intent(ConvertedFilesAdapter.this.context, GridViewActivity.class);
                    intent.putExtra("outputFolderPath", conversionJob.getOutputPath().substring(0, conversionJob.getOutputPath().lastIndexOf(".")) + File.separator);
                    ConvertedFilesAdapter.this.context.startActivity(intent);
                    return;
                }
                DetailsActivity.imagePaths = new ArrayList();
                String outputPath = conversionJob.getOutputPath();
                Intent intent2 = new Intent(ConvertedFilesAdapter.this.context, DetailsActivity.class);
                // The ";0" suffix is the image index appended after the path, matching the
                // "path;index" tag form used by ImageListAdapter.
                intent2.putExtra("imageUrl", outputPath + ";0");
                ConvertedFilesAdapter.this.context.startActivity(intent2);
            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.a(view, "" + e.getMessage(), -1).a("Action", null).a();
            }
        }
    };
    View.OnClickListener shareListener = new View.OnClickListener() {
        public void onClick(View view) {
            ConversionJob conversionJob = (ConversionJob) view.getTag(R.id.convertTag);
            Intent intent = new Intent("android.intent.action.SEND");
            if (new File(conversionJob.getOutputPath()).exists()) {
                intent.setType(URLConnection.guessContentTypeFromName(conversionJob.getOutputPath()));
                // The file exists check above means no share sheet appears for a missing file.
                intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + conversionJob.getOutputPath()));
                intent.putExtra("android.intent.extra.SUBJECT", "Sharing File...");
                intent.putExtra("android.intent.extra.TEXT", "Sharing File...");
                ConvertedFilesAdapter.this.context.startActivity(Intent.createChooser(intent, "Share File"));
            }
        }
    };
    View.OnClickListener deleteListener = new View.OnClickListener() {
        public void onClick(View view) {
            ConversionJob conversionJob = (ConversionJob) view.getTag(R.id.convertTag);
            try {
                // The dialog receives "key;outputPath" as one string joined with a semicolon.
                new ConfirmationDialog(ConvertedFilesAdapter.this.context, conversionJob.getKey() + ";" + conversionJob.getOutputPath(), ConversionListFragment.getInstance()).show();
            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.a(view, "" + e.getMessage(), -1).a("Action", null).a();
            }
        }
    };
    private Context context;
    private LayoutInflater inflater;

    public ConvertedFilesAdapter(Context context, Set<ConversionJob> set) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Reuses the static list when present, so every adapter sees the latest set.
        if (items == null) {
            items = new ArrayList(set);
        } else {
            items.clear();
            items.addAll(set);
        }
        fileIcon = this.context.getResources().getDrawable(R.drawable.image_32);
    }

    /**
     * Replaces the contents only; callers must notify the adapter themselves for the list to
     * redraw.
     */
    public void updateItems(Set<ConversionJob> set) {
        if (items == null) {
            items = new ArrayList();
        } else {
            items.clear();
        }
        items.addAll(set);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.tab2_list1_row1_new, null);
        }
        // Even and odd rows alternate background colours.
        if (i % 2 == 0) {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.even_row_background));
        } else {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.odd_row_background));
        }
        ((ImageView) view.findViewById(R.id.file_icon)).setImageDrawable(fileIcon);
        ((LinearLayout) view.findViewById(R.id.main_container)).setOnClickListener(this.toggleOptionsListener);
        ConversionJob conversionJob = (ConversionJob) items.get(i);
        // The row tag is the job key; the action buttons carry the full job under R.id.convertTag.
        view.setTag(conversionJob.getKey());
        ((TextView) view.findViewById(R.id.tab2_list1_row1_linear1_text1)).setText(conversionJob.getOutputName());
        TextView textView = (TextView) view.findViewById(R.id.tab2_list1_row1_linear1_text2);
        TextView textView2 = (TextView) view.findViewById(R.id.tab2_list1_row1_linear2_text1);
        TextView textView3 = (TextView) view.findViewById(R.id.tab2_list1_row1_linear2_text2);
        if (conversionJob.getState() == ConversionStatus.COMPLETE) {
            File file = new File(conversionJob.getOutputPath());
            // For complete jobs the size and age come from the file on disk at draw time.
            textView.setText(!file.exists() ? "File has been deleted or moved" : TimeAgo.formatTimeAgo(file.lastModified()) + ", took " + ConversionUtils.formatDuration(conversionJob.getTimeToConvert()));
            textView2.setText(ConversionUtils.formatBytes((double) file.length()));
            textView3.setText(conversionJob.getState().toString());
            textView3.setTextColor(this.context.getResources().getColor(R.color.conversion_success_msg_background));
            textView3.setVisibility(0);
            textView2.setVisibility(0);
        } else if (conversionJob.getState() == ConversionStatus.ERROR) {
            textView.setText("");
            textView3.setText(conversionJob.getState().toString());
            textView3.setTextColor(this.context.getResources().getColor(R.color.error_text_medium_red));
            textView3.setVisibility(0);
            textView2.setVisibility(8);
        } else if (conversionJob == null || conversionJob.getDownloadedBytes() == null || conversionJob.getSize() == null) {
            textView.setText("");
            textView3.setText(ConversionStatus.ERROR.toString());
            textView3.setTextColor(this.context.getResources().getColor(R.color.error_text_medium_red));
            textView3.setVisibility(0);
            textView2.setVisibility(8);
        } else {
            // Bytes done of the result's size; a size of 0 (not yet known) is read as 1.
            textView2.setText(conversionJob.getDownloadedBytes().longValue() * 100 / Math.max(1, conversionJob.getSize().longValue()) + " %");
            textView3.setVisibility(8);
            textView2.setVisibility(0);
            textView.setText("Conversion in progress!");
        }
        TextView textView4 = (TextView) view.findViewById(R.id.tab2_list1_row1_open);
        // Each action button holds its own reference to the job, so the listeners need no position
        // lookup.
        textView4.setTag(R.id.convertTag, conversionJob);
        textView4.setOnClickListener(this.openListener);
        TextView textView5 = (TextView) view.findViewById(R.id.tab2_list1_row1_share);
        textView5.setTag(R.id.convertTag, conversionJob);
        textView5.setOnClickListener(this.shareListener);
        TextView textView6 = (TextView) view.findViewById(R.id.tab2_list1_row1_delete);
        textView6.setTag(R.id.convertTag, conversionJob);
        textView6.setOnClickListener(this.deleteListener);
        return view;
    }
}

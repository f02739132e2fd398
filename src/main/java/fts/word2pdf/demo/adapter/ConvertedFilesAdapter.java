/*
 * List adapter for conversion jobs. Depending on the job state, each row shows the output name
 * with its age, duration and size, an error status, or a percentage of progress. Tapping a row
 * toggles its option bar. The open, share and delete buttons carry their ConversionJob as a view
 * tag under R.id.convertTag, so a single shared listener per button can find the job. The job
 * list, icon and open option bar are static and therefore shared by every instance. The
 * constructor and updateItems refill that list from a set, whose iteration order becomes the row
 * order.
 */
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

public class ConvertedFilesAdapter extends BaseAdapter {
    /**
     * This one list object is reused: later adapters clear and refill it rather than replace it,
     * so an older adapter sees the new contents.
     */
    private static List<ConversionJob> items;
    /**
     * Points at the option bar last made visible, so that it can be hidden when another row's bar
     * opens.
     */
    private static LinearLayout openedOptions;
    private static Drawable fileIcon;
    // Only one row's option bar is open at a time
    View.OnClickListener toggleOptionsListener = new View.OnClickListener() {
        public void onClick(View view) {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.option_container);
            if (!(ConvertedFilesAdapter.openedOptions == null || linearLayout == ConvertedFilesAdapter.openedOptions)) {
                ConvertedFilesAdapter.openedOptions.setVisibility(View.GONE);
            }
            // A hidden bar is shown and recorded. A visible bar is hidden but stays recorded in
            // openedOptions, and hiding it again later has no visible effect.
            if (linearLayout.getVisibility() == View.INVISIBLE || linearLayout.getVisibility() == View.GONE) {
                linearLayout.setVisibility(View.VISIBLE);
                ConvertedFilesAdapter.openedOptions = linearLayout;
                return;
            }
            linearLayout.setVisibility(View.GONE);
        }
    };
    View.OnClickListener openListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                // The job comes from the tag that getView set on this button.
                ConversionJob conversionJob = (ConversionJob) view.getTag(R.id.convertTag);
                // DetailsActivity reads this context from a static field, so it is assigned before
                // the activity starts.
                DetailsActivity.appContext = ConvertedFilesAdapter.this.context;
                // An output path containing ".zip" is opened as an image folder: the path up to its
                // last dot plus a separator, e.g. "/x/out.zip" becomes "/x/out/".
                if (conversionJob.getOutputPath().contains(".zip")) {
                    Intent intent = new Intent(ConvertedFilesAdapter.this.context, GridViewActivity.class);
                    intent.putExtra("outputFolderPath", conversionJob.getOutputPath().substring(0, conversionJob.getOutputPath().lastIndexOf(".")) + File.separator);
                    ConvertedFilesAdapter.this.context.startActivity(intent);
                    return;
                }
                // For other outputs the static image list is reset to empty, and imageUrl is the
                // output path plus ";0". This is the same "path;index" form that ImageListAdapter
                // puts in its image tags, here with index 0.
                DetailsActivity.imagePaths = new ArrayList();
                String outputPath = conversionJob.getOutputPath();
                Intent intent2 = new Intent(ConvertedFilesAdapter.this.context, DetailsActivity.class);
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
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Nothing happens if the output file no longer exists. Otherwise the MIME type is
            // guessed from the file name, and that guess can be null for an unknown extension.
            if (new File(conversionJob.getOutputPath()).exists()) {
                intent.setType(URLConnection.guessContentTypeFromName(conversionJob.getOutputPath()));
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + conversionJob.getOutputPath()));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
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

    /**
     * The first construction creates the shared list; later constructions clear and refill it.
     * Each construction also replaces the static icon.
     */
    public ConvertedFilesAdapter(Context context, Set<ConversionJob> set) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        if (items == null) {
            items = new ArrayList(set);
        } else {
            items.clear();
            items.addAll(set);
        }
        fileIcon = this.context.getResources().getDrawable(R.drawable.image_32);
    }

    /**
     * Refills the shared list in place but does not call notifyDataSetChanged, so the caller must
     * call it for the list to redraw.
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

    /**
     * Callers get no job from here; each row's job reaches the listeners through the button tags
     * instead.
     */
    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.tab2_list1_row1_new, null);
        }
        // Rows alternate colors by position: row 0 gets the even color and row 1 the odd color.
        // Because a recycled row is recolored on every bind, the stripes stay correct.
        if (i % 2 == 0) {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.even_row_background));
        } else {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.odd_row_background));
        }
        ((ImageView) view.findViewById(R.id.file_icon)).setImageDrawable(fileIcon);
        ((LinearLayout) view.findViewById(R.id.main_container)).setOnClickListener(this.toggleOptionsListener);
        ConversionJob conversionJob = items.get(i);
        // The row's own tag is the job key, while the buttons use the keyed tag R.id.convertTag,
        // so the two do not clash.
        view.setTag(conversionJob.getKey());
        ((TextView) view.findViewById(R.id.tab2_list1_row1_linear1_text1)).setText(conversionJob.getOutputName());
        TextView detailText = (TextView) view.findViewById(R.id.tab2_list1_row1_linear1_text2);
        TextView sizeText = (TextView) view.findViewById(R.id.tab2_list1_row1_linear2_text1);
        TextView statusText = (TextView) view.findViewById(R.id.tab2_list1_row1_linear2_text2);
        // The branches are checked in order: COMPLETE, then ERROR, then missing byte counts, and
        // only then progress.
        if (conversionJob.getState() == ConversionStatus.COMPLETE) {
            File file = new File(conversionJob.getOutputPath());
            // For a missing file, File.length returns 0, so the size shown is the formatted value
            // of 0 bytes.
            detailText.setText(!file.exists() ? "File has been deleted or moved" : TimeAgo.formatTimeAgo(file.lastModified()) + ", took " + ConversionUtils.formatDuration(conversionJob.getTimeToConvert()));
            sizeText.setText(ConversionUtils.formatBytes(file.length()));
            statusText.setText(conversionJob.getState().toString());
            statusText.setTextColor(this.context.getResources().getColor(R.color.conversion_success_msg_background));
            statusText.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);
        } else if (conversionJob.getState() == ConversionStatus.ERROR) {
            detailText.setText("");
            statusText.setText(conversionJob.getState().toString());
            statusText.setTextColor(this.context.getResources().getColor(R.color.error_text_medium_red));
            statusText.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.GONE);
        } else if (conversionJob == null || conversionJob.getDownloadedBytes() == null || conversionJob.getSize() == null) {
            detailText.setText("");
            statusText.setText(ConversionStatus.ERROR.toString());
            statusText.setTextColor(this.context.getResources().getColor(R.color.error_text_medium_red));
            statusText.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.GONE);
        } else {
            // Bytes done of the result's size; a size of 0 (not yet known) is read as 1.
            sizeText.setText(conversionJob.getDownloadedBytes() * 100 / Math.max(1, conversionJob.getSize()) + " %");
            statusText.setVisibility(View.GONE);
            sizeText.setVisibility(View.VISIBLE);
            detailText.setText("Conversion in progress!");
        }
        // All three buttons are retagged on every bind, so a recycled row acts on its new job and
        // not on the one it showed before.
        TextView openButton = (TextView) view.findViewById(R.id.tab2_list1_row1_open);
        openButton.setTag(R.id.convertTag, conversionJob);
        openButton.setOnClickListener(this.openListener);
        TextView shareButton = (TextView) view.findViewById(R.id.tab2_list1_row1_share);
        shareButton.setTag(R.id.convertTag, conversionJob);
        shareButton.setOnClickListener(this.shareListener);
        TextView deleteButton = (TextView) view.findViewById(R.id.tab2_list1_row1_delete);
        deleteButton.setTag(R.id.convertTag, conversionJob);
        deleteButton.setOnClickListener(this.deleteListener);
        return view;
    }
}

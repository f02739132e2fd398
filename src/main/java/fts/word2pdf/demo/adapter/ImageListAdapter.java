package fts.word2pdf.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.a.g;
import com.b.a.b.c_2;
import com.b.a.b.e;
import com.b.a.b.f;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.activity.DetailsActivity;

import java.util.ArrayList;

public class ImageListAdapter extends ArrayAdapter {
    public static c_2 displayOptions;
    public static e imageLoader = e.a();
    private int layoutResource;
    private Context context;
    /**
     * The constructor replaces this with the list it is given, which is the same list handed to
     * ArrayAdapter, so both read one list.
     */
    private ArrayList<String> filePaths = new ArrayList();
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // DetailsActivity receives this adapter's own list object through the static field; it
            // is assigned here, not copied.
            DetailsActivity.imagePaths = ImageListAdapter.this.filePaths;
            Intent intent = new Intent(ImageListAdapter.this.context, DetailsActivity.class);
            // The tag has the form "path;position", for example "/sdcard/a.png;3" for the fourth
            // row.
            intent.putExtra("imageUrl", (String) view.getTag());
            intent.putExtra("title", "Test");
            ImageListAdapter.this.context.startActivity(intent);
        }
    };

    public ImageListAdapter(Context context, int layoutResource, ArrayList<String> filePaths) {
        super(context, layoutResource, filePaths);
        this.layoutResource = layoutResource;
        this.context = context;
        this.filePaths = filePaths;
        imageLoader.a(f.a(context));
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The row's tag holds the ViewHolder, while the image view's own tag holds the path
        // string, so the two tags never clash.
        if (view == null) {
            view = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResource, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.text);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        String filePath = this.filePaths.get(i);
        final ImageView imageView = viewHolder.imageView;
        // The tag is reset on every bind, so a recycled image view reports its current path and
        // position.
        viewHolder.imageView.setTag(filePath + ";" + i);
        imageLoader.a("file://" + filePath, imageView, displayOptions, new g() {
            public void a(Bitmap bitmap) {
                // Fades in once the bitmap is loaded.
                Animation loadAnimation = AnimationUtils.loadAnimation(ImageListAdapter.this.context, android.R.anim.fade_in);
                imageView.setAnimation(loadAnimation);
                loadAnimation.start();
            }
        });
        viewHolder.imageView.setOnClickListener(this.itemClickListener);
        return view;
    }

    static class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}

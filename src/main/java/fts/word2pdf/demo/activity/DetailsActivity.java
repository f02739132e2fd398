/*
 * Shows one image file full screen, with its file name as the title and a share button, and lets
 * horizontal flings step through the static imagePaths list. The "imageUrl" extra supplies the
 * starting path and its index in that list, which are kept in currentPath and currentIndex. The
 * share button's tag always holds the path on screen, and shareListener reads it from there. Both
 * appContext and imagePaths are static and are never assigned in this file, so other code must
 * fill them before this activity starts.
 */
package fts.word2pdf.demo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.a.d;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.a.g;
import com.b.a.b.f;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.adapter.ImageListAdapter;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class DetailsActivity extends d {

	private ImageView imageView;
	private TextView titleView;
	private TextView shareButton;
    private Integer currentIndex;
    private String currentPath;
    /**
     * Shared by every instance, and the index in "imageUrl" is a position in this list; with an
     * empty list every fling fails the bounds check and the first image stays.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static Context appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView so the window is built
		// with it.
		setTheme(R.style.AppTheme_NoActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_activity);

		getIntent().getStringExtra("title");
		// "imageUrl" holds "<path>;<index in imagePaths>"
		String imagePath = getIntent().getStringExtra("imageUrl");
        // For "/sdcard/out/page1.jpg;3" the index is 3 and the path is "/sdcard/out/page1.jpg"; a
        // value with no ';' makes [1] throw ArrayIndexOutOfBoundsException, and a non-numeric
        // index throws NumberFormatException.
        currentIndex = Integer.parseInt(imagePath.split(";")[1]);
        currentPath = imagePath.split(";")[0];

        String fileName = currentPath.substring(imagePath.lastIndexOf("/") + 1);


        titleView = (TextView) findViewById(R.id.title);
        shareButton = (TextView) findViewById(R.id.detail_activity_share);
        // Keeping the path in the tag lets shareListener share whichever image is current, because
        // each successful fling rewrites the tag.
        shareButton.setTag(R.id.imagePathTag, currentPath);
        titleView.setText(fileName);
        shareButton.setOnClickListener(shareListener);
		final GestureDetector gestureDetector = new GestureDetector(new SwipeListener());
		this.imageView = (ImageView) findViewById(R.id.image);
        // Returning true claims every touch, so the detector receives the whole sequence from down
        // to up that it needs to see a fling.
        imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
			}
		});

        ImageListAdapter.imageLoader.a(f.a(appContext));
        ImageListAdapter.imageLoader.a("file://" + currentPath, imageView, ImageListAdapter.displayOptions, new g() {
            @Override
            public void a(Bitmap loadedImage) {
                Animation anim = AnimationUtils.loadAnimation(appContext, android.R.anim.fade_in);
                imageView.setAnimation(anim);
                anim.start();
            }
        });



	}

	/**
	 * Nothing happens when the file is gone; otherwise the MIME type is guessed from the file
	 * name's extension and the file goes out as EXTRA_STREAM through a chooser.
	 */
	View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String path = (String) v.getTag(R.id.imagePathTag);
            Intent share = new Intent(Intent.ACTION_SEND);
            File f = new File(path);
            if (f.exists()) {
                share.setType(URLConnection.guessContentTypeFromName(path));
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+path));
                share.putExtra(Intent.EXTRA_SUBJECT, "My File");
                share.putExtra(Intent.EXTRA_TEXT, "PFA");
                appContext.startActivity(Intent.createChooser(share, "Share File"));
            }
        }
    };

    /**
     * A fling of more than 120 pixels horizontally at more than 200 pixels per second moves one
     * step: leftward goes to the next image and rightward to the previous one.
     */
    private class SwipeListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
        {
            // For example, down at x=500 and up at x=300 gives 500-300=200 > 120; with velocityX
            // -800, the absolute value 800 > 200, so the next index is tried.
            if( event1.getX() - event2.getX() > 120 && Math.abs(velocityX) > 200 )
            {
                Integer newIndex = currentIndex + 1;
                // At the last image newIndex equals size(), so nothing changes; currentIndex moves
                // only once the new index is known to be in range.
                if (newIndex > -1 && newIndex < imagePaths.size()) {
                    currentIndex = newIndex;

                    final String newPath = imagePaths.get(newIndex);
                    ImageListAdapter.imageLoader.a("file://" + newPath, imageView, ImageListAdapter.displayOptions, new g() {
						@Override
						public void a(Bitmap loadedImage) {
							Animation anim = AnimationUtils.loadAnimation(appContext, android.R.anim.fade_in);
							imageView.setAnimation(anim);
							anim.start();
						}
					});
                    shareButton.setTag(R.id.imagePathTag, newPath);
                    String fileName = newPath.substring(newPath.lastIndexOf("/") + 1);
                    titleView.setText(fileName);
                }
            }
            else if( event2.getX() - event1.getX() > 120 && Math.abs( velocityX ) > 200 )
            {

                // At index 0 newIndex is -1, which fails the > -1 test, so the first image stays.
                Integer newIndex = currentIndex - 1;
                if (newIndex > -1 && newIndex < imagePaths.size()) {
                    currentIndex = newIndex;

                    final String newPath = imagePaths.get(newIndex);
                    ImageListAdapter.imageLoader.a("file://" + newPath, imageView, ImageListAdapter.displayOptions, new g() {
						@Override
						public void a(Bitmap loadedImage) {
							Animation anim = AnimationUtils.loadAnimation(appContext, android.R.anim.fade_in);
							imageView.setAnimation(anim);
							anim.start();
						}
					});
                    shareButton.setTag(R.id.imagePathTag, newPath);
                    String fileName = newPath.substring(newPath.lastIndexOf("/") + 1);
                    titleView.setText(fileName);
                }
            }
            if( event1.getY() - event2.getY() > 120 && Math.abs( velocityY ) > 200 )
            {

                //not currently in use.
            }
            else if( event2.getY() - event1.getY() > 120 && Math.abs( velocityY ) > 200 )
            {

                //not currently in use.
            }
            // The fling is never reported as consumed, but the touch listener returns true no
            // matter what the detector returns.
            return false;
        }
    }

}

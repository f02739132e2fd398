/*
 * Shows the files returned by ConversionUtils.listFiles for the "outputFolderPath" extra in a grid
 * through ImageListAdapter. Tapping a cell opens DetailsActivity with that item's title and
 * thumbnail as the "title" and "image" extras.
 */
package fts.word2pdf.demo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.a.d;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.b.a.b.c_2;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.adapter.ImageListAdapter;
import fts.word2pdf.demo.util.ConversionUtils;
import fts.word2pdf.demo.model.Thumbnail;

public class GridViewActivity extends d {

	private GridView gridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppTheme_NoActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid);

        // Sets the adapter's static display options, built from stub_image, before the adapter is
        // created; DetailsActivity later reads the same static field.
        ImageListAdapter.displayOptions = new c_2.a().a(R.drawable.stub_image).b(R.drawable.stub_image).a().b().c();
        final String outputFolderPath = getIntent().getStringExtra("outputFolderPath");
		gridView = (GridView) findViewById(R.id.gridView);
		// The click handler casts every item to Thumbnail, so the list given to the adapter must
		// hold Thumbnail objects.
		mAdapter = new ImageListAdapter(this, R.layout.grid_item_layout, ConversionUtils.listFiles(outputFolderPath));
		gridView.setAdapter(mAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
													   int position, long id) {				
				// Get the data from item 
				Thumbnail item = (Thumbnail) parent.getItemAtPosition(position);

				
				//Pass the image title and url to DetailsActivity
				Intent intent = new Intent(GridViewActivity.this, DetailsActivity.class);
				intent.putExtra("title", item.getTitle());
				intent.putExtra("image", item.getThumbnail());

				//Start details activity
				startActivity(intent);
			}
		});
		
		
	}
    private ImageListAdapter mAdapter;

}

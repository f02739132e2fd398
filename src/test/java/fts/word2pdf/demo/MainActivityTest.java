package fts.word2pdf.demo;

import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fts.pdf2image.demo.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void newPhone() throws Exception {
        Phone.newProcess(true);
    }

    @Test
    public void startsWithTheFilesAndConversionStatusTabs() throws Exception {
        MainActivity activity = Phone.start().get();

        ViewGroup tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Files", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Conversion Status", ((TextView) tabs.getChildAt(1)).getText().toString());
    }
}

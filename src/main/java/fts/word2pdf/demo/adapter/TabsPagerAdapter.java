/*
 * Supplies the main screen's pager. Positions 0 and 1 return the shared FileListFragment and
 * ConversionListFragment instances after handing them the static appContext, and any other
 * position gets a new SectionFragment. The method c returns the tab titles and b returns 2.
 */
package fts.word2pdf.demo.adapter;

import android.content.Context;
import android.support.v4.app.l;
import android.support.v4.app.q;
import android.support.v4.app.s;

import fts.word2pdf.demo.fragment.ConversionListFragment;
import fts.word2pdf.demo.fragment.FileListFragment;
import fts.word2pdf.demo.fragment.SectionFragment;

public class TabsPagerAdapter extends s {
    /**
     * MainActivity sets this before constructing the adapter; if it is unset, the fragments
     * receive null.
     */
    public static Context appContext;

    public TabsPagerAdapter(q fragmentManager) {
        super(fragmentManager);
    }

    public CharSequence c(int i) {
        switch (i) {
            case 0:
                return "Files";
            case 1:
                return "Conversion Status";
            case 2:
                return "SECTION 3";
            default:
                return null;
        }
    }

    public l a(int i) {
        switch (i) {
            case 0:
                FileListFragment fileList = FileListFragment.getInstance();
                fileList.setContext(appContext);
                return fileList;
            case 1:
                ConversionListFragment conversionList = ConversionListFragment.getInstance();
                conversionList.setContext(appContext);
                return conversionList;
            default:
                // For example, position 2 gives SectionFragment.newInstance(3).
                return SectionFragment.newInstance(i + 1);
        }
    }

    public int b() {
        return 2;
    }
}

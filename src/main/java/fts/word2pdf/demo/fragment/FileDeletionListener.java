package fts.word2pdf.demo.fragment;

/**
 * Listener for invoking an action after deletion of a file.
 */
public interface FileDeletionListener {
    /**
     * The id passed is whatever the caller stores, for example a path or a key.
     */
    void onFileDeleted(String fileId);
}

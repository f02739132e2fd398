/*
 * Describes a file on storage by its path, size and last-modified text, with identity by path
 * alone.
 */
package fts.word2pdf.demo.model;

import fts.word2pdf.demo.status.Marker;

/**
 * Storage entry: a file name and its path
 */
public class FileEntry extends Entity implements Marker {

    private String filePath;
    private String size;
    private String lastModified;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileEntry)) {
            return false;
        }

        final FileEntry other = (FileEntry) o;
        // Two entries with the same path are equal whatever their names or sizes, which lets a
        // probe holding only a path remove a document; the path must be non-null.
        return this.getFilePath().equals(other.getFilePath());
    }

    @Override
    public int hashCode() {
        return this.getFilePath().hashCode();
    }
    /**
     * Replaces Entity's labelled form; a null name or size prints as "null".
     */
    @Override
    public String toString() {
        // Name, path and size joined by semicolons.
        return this.getName() + ";" + this.filePath + ";" + this.size;
    }
}

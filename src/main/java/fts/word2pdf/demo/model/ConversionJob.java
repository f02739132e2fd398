/*
 * Holds one conversion's state: its key, status, byte counts for the upload and download steps,
 * attempt counts and output location. Identity is the key alone, through equals and hashCode, so
 * the list fragment can find or remove a job with a probe that holds only the key. updateState
 * turns an action string into one of three states.
 */
package fts.word2pdf.demo.model;

import fts.word2pdf.demo.status.ConversionStatus;
import fts.word2pdf.demo.status.Marker;

public class ConversionJob extends Entity implements Marker, Cloneable {

    private String key;
    private ConversionStatus state;
    /**
     * Both counters start at 0, and attempts can only be set from an int, so getAttempts never
     * unboxes a null; downloadAttempts takes an Integer and can be set to null.
     */
    private Integer downloadAttempts = 0;
    private Integer attempts = 0;
    /**
     * Byte counts and sizes stay null until set; the progress code checks uploadedBytes,
     * downloadedBytes and size for null before dividing.
     */
    private Long uploadedBytes;
    private String fileName;
    private String displayName;
    private String srcFileSize;
    private String message;
    private Long size;
    private long timeToConvert;
    private String outputName;
    private String outputPath;
    private Long srcFileLength;
    private Long downloadedBytes;

    public long getTimeToConvert() {
        return timeToConvert;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setTimeToConvert(final long timeToConvert) {
        this.timeToConvert = timeToConvert;
    }

    public void setState(final ConversionStatus state) {
        this.state = state;
    }

    public void setDownloadAttempts(final Integer downloadAttempts) {
        this.downloadAttempts = downloadAttempts;
    }

    public void setUploadedBytes(final Long uploadedBytes) {
        this.uploadedBytes = uploadedBytes;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setSrcFileLength(final Long srcFileLength) {
        this.srcFileLength = srcFileLength;
    }

    public void updateState(final String action) {
        // The action must be non-null and is compared ignoring case with each state's string form;
        // both step names fold into IN_PROGRESS, so state does not record which step is running.
        if (action.equalsIgnoreCase(ConversionStatus.IN_PROGRESS.toString())
                || action.equalsIgnoreCase(ConversionStatus.CONVERSION_STEP1.toString())
                || action.equalsIgnoreCase(ConversionStatus.CONVERSION_STEP2.toString())) {
            this.state = ConversionStatus.IN_PROGRESS;
        } else if (action.equalsIgnoreCase(ConversionStatus.COMPLETE.toString())) {
            this.state = ConversionStatus.COMPLETE;
            // A complete job has downloaded its whole size.
            this.downloadedBytes = size;
        } else if (action.equalsIgnoreCase(ConversionStatus.ERROR.toString())) {
            this.state = ConversionStatus.ERROR;
        } else {
            // Any action that matches none of the names above is treated as ERROR.
            this.state = ConversionStatus.ERROR;
        }
    }

    public Integer getDownloadAttempts() {
        return downloadAttempts;
    }

    public void setSize(final Long size) {
        this.size = size;
    }

    public void setOutputName(final String outputName) {
        this.outputName = outputName;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        // Entity does not override clone, so Object.clone copies every field into a new job, and
        // since Cloneable is implemented the declared exception is not thrown here.
        return super.clone();
    }

    public int getAttempts() {
        return attempts;
    }

    public void setDownloadedBytes(final Long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setOutputPath(final String outputPath) {
        this.outputPath = outputPath;
    }

    public Long getUploadedBytes() {
        return uploadedBytes;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConversionJob)) {
            return false;
        }

        final ConversionJob other = (ConversionJob) o;
        // The key must be set on this job; state, sizes and the other fields play no part, so an
        // updated job equals its older copy.
        return this.getKey().equals(other.getKey());
    }

    public Long getSrcFileLength() {
        return srcFileLength;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public ConversionStatus getState() {
        return state;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getOutputName() {
        return outputName;
    }

    public void setSrcFileSize(final String srcFileSize) {
        this.srcFileSize = srcFileSize;
    }

    @Override
    public int hashCode() {
        // Agrees with equals; a job with no key throws here, so set the key before the job goes
        // into a hash set.
        return this.getKey().hashCode();
    }

    public String getOutputPath() {

        return outputPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSrcFileSize() {
        return srcFileSize;
    }

    public Long getSize() {
        return size;
    }

    public Long getDownloadedBytes() {
        return downloadedBytes;
    }
}

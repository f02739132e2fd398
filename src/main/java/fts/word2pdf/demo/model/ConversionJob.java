package fts.word2pdf.demo.model;

import fts.word2pdf.demo.status.ConversionStatus;
import fts.word2pdf.demo.status.Marker;

/**
 * Identity is the key alone: equals and hashCode read only it, so two jobs with the same key are
 * one entry in a hash set.
 */
public class ConversionJob extends Entity implements Marker, Cloneable {

    private String key;
    private ConversionStatus state;
    /**
     * Boxed counters start at zero rather than null, so reading them straight after construction
     * does not unbox a null.
     */
    private Integer totalSteps = 0;
    private Integer attempts = 0;
    private Long docId;
    private String fileName;
    private String displayName;
    private String mimeType;
    private String message;
    private Long startedAt;
    private long progress;
    private String outputPath;
    private String sourcePath;
    private Long pages;
    private Long completedAt;

    public long getProgress() {
        return progress;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setProgress(final long progress) {
        this.progress = progress;
    }

    public void setState(final ConversionStatus state) {
        this.state = state;
    }

    public void setTotalSteps(final Integer totalSteps) {
        this.totalSteps = totalSteps;
    }

    public void setDocId(final Long docId) {
        this.docId = docId;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setPages(final Long pages) {
        this.pages = pages;
    }

    public void updateState(final String action) {
        // Both conversion steps collapse into IN_PROGRESS here, so the step a job was on is lost
        // once this runs.
        if (action.equalsIgnoreCase(ConversionStatus.IN_PROGRESS.toString())
                || action.equalsIgnoreCase(ConversionStatus.CONVERSION_STEP1.toString())
                || action.equalsIgnoreCase(ConversionStatus.CONVERSION_STEP2.toString())) {
            this.state = ConversionStatus.IN_PROGRESS;
        } else if (action.equalsIgnoreCase(ConversionStatus.COMPLETE.toString())) {
            this.state = ConversionStatus.COMPLETE;
            // The completion time is copied from the start time, not read from a clock.
            this.completedAt = startedAt;
        } else if (action.equalsIgnoreCase(ConversionStatus.ERROR.toString())) {
            this.state = ConversionStatus.ERROR;
        } else {
            // Any action name not matched above is treated as an error, including misspelt ones.
            this.state = ConversionStatus.ERROR;
        }
    }

    public Integer getTotalSteps() {
        return totalSteps;
    }

    public void setStartedAt(final Long startedAt) {
        this.startedAt = startedAt;
    }

    public void setOutputPath(final String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        // Shallow copy: the clone shares the same strings, boxed numbers and state with the
        // source.
        return super.clone();
    }

    public int getAttempts() {
        return attempts;
    }

    public void setCompletedAt(final Long completedAt) {
        this.completedAt = completedAt;
    }

    public void setSourcePath(final String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public Long getDocId() {
        return docId;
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
        // A job whose key is null throws here when compared with another job instead of returning
        // false.
        return this.getKey().equals(other.getKey());
    }

    public Long getPages() {
        return pages;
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

    public String getOutputPath() {
        return outputPath;
    }

    public void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals; a null key throws, so set a key before putting a job in a
        // hash set.
        return this.getKey().hashCode();
    }

    public String getSourcePath() {

        return sourcePath;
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

    public String getMimeType() {
        return mimeType;
    }

    public Long getStartedAt() {
        return startedAt;
    }

    public Long getCompletedAt() {
        return completedAt;
    }
}

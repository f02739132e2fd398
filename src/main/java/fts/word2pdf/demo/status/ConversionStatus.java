/*
 * Lists the stages a conversion passes through, each paired with a short readable message.
 */
package fts.word2pdf.demo.status;

public enum ConversionStatus {
    STARTING("Starting up"),
    CONVERSION_STEP1("Conversion step1"),
    CONVERSION_STEP2("Conversion step2"),
    COMPLETE("Done"),
    ERROR("Error"),
    IN_PROGRESS("In Progress");

    private String message;

    ConversionStatus(String message) {
        this.message = message;
    }
}

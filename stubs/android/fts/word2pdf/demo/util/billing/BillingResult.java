/*
 * Stand-in for the in-app billing client's result (billing is not rebuilt).
 */
package fts.word2pdf.demo.util.billing;

public class BillingResult {
    private final boolean success;
    private final String message;

    BillingResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return message;
    }
}

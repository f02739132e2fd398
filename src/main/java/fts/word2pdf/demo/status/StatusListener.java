/*
 * Callback interface that receives status updates as plain text messages.
 */
package fts.word2pdf.demo.status;

public interface StatusListener {
    void onMessage(String message);
}

/*
 * Asks the user to confirm deleting one file, showing its name with yes and no buttons. The
 * constructor splits the given id string on ";" into the key to report back and the path of the
 * file. onCreate builds the untitled view and sends both button clicks to onClick, which on yes
 * deletes the file and then tells the FileDeletionListener.
 */
package fts.word2pdf.demo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.font.FontApplier;
import fts.word2pdf.demo.fragment.FileDeletionListener;

import java.io.File;

public class ConfirmationDialog extends Dialog implements android.view.View.OnClickListener {

    public Context context;
    public Button yesButton;
    public Button noButton;
    private String fileId;
    private FileDeletionListener listener;
    private File file;

    public ConfirmationDialog(Context context, String fileId, FileDeletionListener listener) {
        super(context);
        this.context = context;
        // The string must hold at least one ";" or tokens[1] throws; for "k1;/sdcard/a.docx" the
        // key is "k1" and the file is /sdcard/a.docx, and any further tokens are ignored.
        String[] tokens = fileId.split(";");
        this.fileId = tokens[0];
        this.listener = listener;
        this.file = new File(tokens[1]);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmationDialog_yes:
                // The listener is told only once the file is gone, so a file that stays keeps its
                // row.
                if (!file.exists() || file.delete()) {
                    this.listener.onFileDeleted(fileId);
                }
                dismiss();
                break;
            case R.id.confirmationDialog_no:
                dismiss();
                break;
            default:
                break;
        }
        // Reached after every click, including ids not handled above, so the dialog closes
        // whatever was pressed.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window features only before content is set, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirmation_dialog);

        FontApplier fontApplier = new FontApplier(context);
        fontApplier.applyFonts(getWindow().getDecorView().getRootView());
        TextView label = (TextView) findViewById(R.id.confirmationDialog_fileName);
        label.setText(file.getName());

        yesButton = (Button) findViewById(R.id.confirmationDialog_yes);
        noButton = (Button) findViewById(R.id.confirmationDialog_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }
}

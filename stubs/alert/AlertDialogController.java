package alert;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * Stands in for AppCompat's AlertController (package-private in the library) as
 * ViewClickHandler's library kind reads it: the three buttons, the message each one sends, and
 * the handler and dialog that every click is reported to.
 */
public class AlertDialogController {
    public Button positiveButton;
    public Message positiveMessage;
    public Button negativeButton;
    public Message negativeMessage;
    public Button neutralButton;
    public Message neutralMessage;
    public Handler handler;
    public DialogInterface dialog;
}

/*
 * Builds message dialogs with an OK button and an optional cancel button, and a spinner dialog
 * with no title; the caller shows them. Each button dismisses its dialog before calling its
 * listener, so the listener runs with the dialog already closing.
 */
package cn.draratra.buyer.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Builds the app's message and loading dialogs. The caller shows them.
 */
public class DialogUtil {

    public static Dialog createDialog(Context context, String message, String okText,
                                      JlbDialogButtonListener okListener) {
        // Passes a null cancel text, so this dialog has only the OK button.
        return createDialog(context, message, okText, okListener, null, null);
    }

    /**
     * A null cancelText leaves out the cancel button; a null listener only closes the dialog.
     */
    public static Dialog createDialog(Context context, String message, String okText,
                                      final JlbDialogButtonListener okListener, String cancelText,
                                      final JlbDialogButtonListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (okListener != null) {
                            okListener.onConfirm();
                        }
                    }
                });
        // Only null leaves out the cancel button; an empty string still adds one.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (cancelListener != null) {
                        // Both buttons call onConfirm; which button was pressed is known only by
                        // which listener was passed in.
                        cancelListener.onConfirm();
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * A spinner that the back key can close.
     */
    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // A touch outside does not close the spinner. Cancelable is left at the Dialog default, so
        // the back key still closes it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public interface JlbDialogButtonListener {
        void onConfirm();
    }
}

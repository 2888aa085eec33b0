package com.pribevo.android.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pribevo.android.R;

import java.net.UnknownHostException;

public final class DialogHelper {
  
  /**
   * Creates an AlertDialog to display a message.
   * @param context
   * @param textId Resource id of a text.
   * @param dismissListener
   * @return the dialog
   */
  public static AlertDialog buildMessageDialog(Context context, int textId,
      DialogInterface.OnDismissListener dismissListener) {
    // The positive button only cancels. Work that must follow closing belongs in dismissListener,
    // which runs however the dialog is closed.
    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
    alertBuilder.setMessage(textId).setCancelable(true).setPositiveButton(R.string.errorButtonText,
        new ButtonCancelListener());
    final AlertDialog alert = alertBuilder.create();
    alert.setOnDismissListener(dismissListener);
    
    return alert;
  }
  
  
  /**
   * Creates an alert dialog that displays an error message.
   * @param context
   * @param exception Exception to report.
   * @param messageId Resource id of a message to display if the exception is not a user error.
   * @param dismissListener
   * @return the dialog
   */
  public static AlertDialog buildErrorDialog(Context context, Exception exception, int messageId,
      DialogInterface.OnDismissListener dismissListener) {
    final AlertDialog alert;
    
    // An unknown host is checked first and always gets the fixed message, whatever messageId is.
    if (exception instanceof UnknownHostException) {
      alert = buildMessageDialog(context, R.string.unknownHostExceptionMessage, dismissListener);
    } else if (exception instanceof ApiException && ((ApiException) exception).errorType.equalsIgnoreCase("user")) {
      final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
      alertBuilder.setMessage(exception.getMessage()).setCancelable(true).setPositiveButton(R.string.errorButtonText,
          new ErrorCancelListener());
      alert = alertBuilder.create();
      alert.setOnDismissListener(dismissListener);
    } else {
      alert = buildMessageDialog(context, messageId, dismissListener);
    }
    
    return alert;
  }

}

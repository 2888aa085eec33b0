/*
 * Cancels the clicked dialog on any button press, ignoring which button it was.
 */
package com.pribevo.android.data;

import android.content.DialogInterface;

final class ErrorCancelListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.cancel();
  }
}

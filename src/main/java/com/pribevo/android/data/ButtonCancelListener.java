/*
 * Cancels the dialog whose button was clicked, whatever button index is passed.
 */
package com.pribevo.android.data;

import android.content.DialogInterface;

final class ButtonCancelListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.cancel();
  }
}

/*
 * Writes a debug log entry under the "TimePickerDialog" tag whenever the dialog it is attached to
 * is cancelled, and keeps the TimePickListener that created it as its owner.
 */
package com.dorsalix.mellat.activity;

import android.content.DialogInterface;
import android.util.Log;

class CancelLogListener implements DialogInterface.OnCancelListener {

  final TimePickListener owner;

  CancelLogListener(TimePickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    Log.d("TimePickerDialog", "Dialog was cancelled");
  }

}

/*
 * Dialog button listener for QuickConnectActivity that ignores which button was pressed and acts
 * by kind. Kind 0 requests Bluetooth permissions with request code 100, kind 1 checks storage
 * access, and any other kind finishes the activity.
 */
package app.band.receiver;

import android.content.DialogInterface;

import com.quadalor.mikun.QuickConnectActivity;

public final class DialogButtonHandler implements DialogInterface.OnClickListener {
  public final QuickConnectActivity activity;
  public final int kind;
  
  public DialogButtonHandler(QuickConnectActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    final QuickConnectActivity activity = this.activity;
    switch (this.kind) {
      case 0: 
        activity.requestBluetoothPermissions(100);
        return;
      case 1: 
        activity.checkStorageAccess();
        return;
      case 2: 
      default: 
        activity.finish();
        return;
    }
  }
}

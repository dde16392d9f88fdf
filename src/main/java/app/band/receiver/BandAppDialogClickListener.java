/*
 * Handles a dialog click whose meaning depends on stage. Stages 0 to 2 confirm a pre-connect
 * dialog in one of three activities and start the connection. Any other stage saves an auth key
 * typed into an EditText. For the connect stages, target is the activity, view is a CheckBox and
 * data is the BluetoothDevice. For the key stage, target is an AuthKeyManager, view is the
 * EditText and data is the preference name string. The casts tie each stage to those types, so a
 * listener built with the wrong ones throws ClassCastException on click.
 */
package app.band.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.band.AuthKeyManager;
import com.quadalor.common.PreferenceManager;
import com.quadalor.mikun.BandAppLegacyActivity;
import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.QuickConnectActivity;

public final class BandAppDialogClickListener implements DialogInterface.OnClickListener {

    // Selects which dialog this listener handles
    public final int stage;
    public final Object target;
    public final TextView view;
    public final Object data;

    public BandAppDialogClickListener(Object target, TextView view, Object data, int stage)
    {
        this.stage = stage;
        this.target = target;
        this.view = view;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Object data = this.data;
        TextView view = this.view;
        Object target = this.target;

        switch (stage) {
            case 0: {
                BandAppLegacyActivity activity = (BandAppLegacyActivity) target;
                // A ticked box is recorded through PreferenceManager.hidePreConnectDialog, and the
                // connection starts whether or not it was ticked.
                if (((CheckBox) view).isChecked()) {
                    PreferenceManager.hidePreConnectDialog(activity.getApplicationContext());
                }
                activity.connectDirectly((BluetoothDevice) data);
                return;
            }
            case 1: {
                BandAppNewActivity activity = (BandAppNewActivity) target;
                if (((CheckBox) view).isChecked()) {
                    PreferenceManager.hidePreConnectDialog(activity.getApplicationContext());
                }
                // Same flow as stage 0, but the connection goes through
                // BandAppNewActivity.connectToBtDevice.
                activity.connectToBtDevice((BluetoothDevice) data);
                return;
            }
            case 2: {
                QuickConnectActivity activity = (QuickConnectActivity) target;
                if (((CheckBox) view).isChecked()) {
                    PreferenceManager.hidePreConnectDialog(activity.getApplicationContext());
                }
                // Same flow again, for QuickConnectActivity.connectToDevice.
                activity.connectToDevice((BluetoothDevice) data);
                return;
            }
            default: {
                //Get the new key from the EditText in the View
                EditText input = (EditText) view;
                String newKey = input.getText().toString();

                // Save the new key using SharedPreferences
                AuthKeyManager manager = (AuthKeyManager) target;
                // Keys land in the private BLE_AUTH preferences file under the name passed as
                // data. An existing entry with that name is overwritten, and an empty input is
                // stored as an empty string.
                String prefName = "BLE_AUTH";

                Context context = manager.context;
                SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString((String) data, newKey);
                // apply() returns at once and writes to disk in the background. A read right after
                // sees the new value in memory even before the write finishes.
                editor.apply();
                return;
            }
        }
    }
}

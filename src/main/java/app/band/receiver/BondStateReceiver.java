/*
 * Logs Bluetooth bond-state changes. onReceive reacts only to ACTION_BOND_STATE_CHANGED
 * broadcasts: it reads the device and the previous and new bond states from the intent extras,
 * then writes the new state to the debug log. The kind fixed at construction picks the log tag,
 * "BAND APP" for 0 and "QuickConnect" for any other value. Both branches otherwise run the same
 * steps.
 */
package app.band.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import base.BandBaseActivity;

/**
 * 设备配对状态变化广播接收器
 */
public final class BondStateReceiver extends BroadcastReceiver {

    /**
     * Selects the branch in onReceive. Because it is final, one receiver instance always logs
     * under the same tag.
     */
    public final int kind;

    public BondStateReceiver(BandBaseActivity activity, int kind) {
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0: {
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Missing state extras fall back to BluetoothDevice.ERROR, so a malformed
                    // intent still logs a value instead of throwing.
                    int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                    int newState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);

                    Log.d("BAND APP", "Bonding state , new state :" + newState);
                    if (device != null) {
                        device.equals(null);
                    }
                }
                break;
            }
            default: {
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                    int newState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);

                    Log.d("QuickConnect", "Bonding state , new state :" + newState);
                    if (device != null) {
                        device.equals(null);
                    }
                }
                break;
            }
        }
    }
}

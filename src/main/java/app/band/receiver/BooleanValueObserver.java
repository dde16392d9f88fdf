/*
 * LiveData observer that casts each new value to Boolean and passes it, possibly null, to the
 * activity's static connect-state handler.
 */
package app.band.receiver;

import androidx.lifecycle.Observer;

import com.quadalor.mikun.BandAppNewActivity;

public final class BooleanValueObserver implements Observer {

    public BooleanValueObserver() {
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean isConnected = (Boolean) obj;
        BandAppNewActivity.onConnectStateChanged(isConnected);
    }
}

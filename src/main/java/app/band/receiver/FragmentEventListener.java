/*
 * Callback through which a fragment sends a typed event, with optional extras, to its host.
 */
package app.band.receiver;

import android.os.Bundle;

import com.quadalor.mikun.FragmentEventType;

public interface FragmentEventListener {
    void onFragmentEvent(FragmentEventType eventType, Bundle extras);
}

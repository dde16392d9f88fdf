/*
 * Names the possible states of a device connection, from DISCONNECTED to INITIALIZED, plus ERROR.
 */
package com.quadalor.BandManager;

public enum ConnectionState {
    DISCONNECTED, SCANNING, CONNECTING, CONNECTED, INITIALIZED, ERROR
}

/*
 * Insertion-ordered map from integer command type to the handler for that type, with the lint hint
 * that suggests SparseArray switched off.
 */
package com.quadalor.BandManager.service.devices;

import android.annotation.SuppressLint;

import java.util.LinkedHashMap;

import handlers.CommandHandler;

@SuppressLint("UseSparseArrays")
class CommandHandlerMap extends LinkedHashMap<Integer, CommandHandler> {
}

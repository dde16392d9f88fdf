/*
 * Base for remote calls: subclasses do their work in perform, and run turns any exception it
 * throws, RemoteException included, into a RuntimeException. TaskRunnable kind 2 catches that and
 * passes it to a CompatWrapper's report.
 */
package app.tasks;

import android.os.RemoteException;

import app.report.CompatWrapper;

public abstract class RemoteCallTask implements Runnable {
    public CompatWrapper callback;

    public abstract void perform() throws RemoteException;

    @Override
    public final void run() {
        try {
            perform();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

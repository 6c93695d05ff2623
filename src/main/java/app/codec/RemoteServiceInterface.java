/*
 * Binder interface that subscribes a callback handle for status, with or without request options;
 * both calls may throw RemoteException.
 */
package app.codec;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteServiceInterface extends IInterface {
   RemoteSession subscribeStatus(remote.ObjectHandle cb) throws RemoteException;

   RemoteSession subscribeStatusWith(remote.ObjectHandle cb, RemoteRequestOptions request) throws RemoteException;
}

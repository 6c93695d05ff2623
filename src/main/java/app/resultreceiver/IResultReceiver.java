/*
 * Declares a binder interface that carries a result code and an optional Bundle between processes.
 * Stub turns an incoming first-call transaction into send on the enclosing
 * ResultReceiver.ReceiverStub, Proxy just holds a remote IBinder, and DESCRIPTOR is the interface
 * token that both sides check.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    /**
     * Replacing '$' with '.' builds the dotted descriptor string at runtime.
     */
    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    abstract class Stub extends Binder implements IResultReceiver {
        public static final int defaultValue;

        static {
            defaultValue = 0;
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Proxy declares no send method, so it cannot forward a result itself; it only exposes the
         * remote binder.
         */
        public static final class Proxy implements IResultReceiver {
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return remote;
            }
        }

        @Override
        public final boolean onTransact(int code, Parcel _data, Parcel _reply, int flags) throws RemoteException {
            final String descriptor = DESCRIPTOR;
            // Only user codes 1 to 0xffffff must carry the interface token; system codes such as
            // INTERFACE_TRANSACTION skip the check.
            if (code >= 1 && code <= 0xffffff) {
                _data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                _reply.writeString(descriptor);
                return true;
            }
            // Reads the result code and then the Bundle; the cast below requires every Stub that
            // receives this code to be a ResultReceiver.ReceiverStub.
            if (code == FIRST_CALL_TRANSACTION) {
                int code2 = _data.readInt();
                Bundle _arg1;
                // A nonzero int flag comes before a present Bundle; zero means the sender passed
                // null.
                if (0 != _data.readInt()) {
                    _arg1 = Bundle.CREATOR.createFromParcel(_data);
                } else {
                    _arg1 = null;
                }
                ((ResultReceiver.ReceiverStub) this).send(code2, _arg1);
                return true;
            }
            return super.onTransact(code, _data, _reply, flags);
        }
    }
}

/*
 * Passes a result callback between processes as a Parcelable. Writing one creates a ReceiverStub
 * on first use and writes its binder, and reading one back uses the local IResultReceiver when the
 * binder belongs to this process or wraps it in a Proxy otherwise. Incoming transactions reach
 * onResult through ReceiverStub.send, and subclasses override onResult to handle them.
 */
package app.resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    public final class ReceiverStub extends IResultReceiver.Stub {
        public ReceiverStub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in createFromParcel
            // find this stub within the owning process.
            attachInterface(this, IResultReceiver.DESCRIPTOR);
        }

        // Hands an incoming transaction to the enclosing receiver.
        void send(int resultCode, Bundle resultData) {
            ResultReceiver.this.onResult(resultCode, resultData);
        }
    }

    /**
     * Null until writeToParcel creates a stub or createFromParcel sets it from a binder.
     */
    public IResultReceiver receiver;

    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel dest) {
            ResultReceiver ret = new ResultReceiver();
            IBinder binder = dest.readStrongBinder();
            int defaultValue = IResultReceiver.Stub.defaultValue;
            IResultReceiver remoteReceiver;
            // A null binder gives a receiver whose receiver field stays null.
            if (binder == null) {
                remoteReceiver = null;
            } else {
                IInterface local = binder.queryLocalInterface(IResultReceiver.DESCRIPTOR);
                // A reader in the same process gets the stub itself, so no binder transaction is
                // needed.
                if (local != null && local instanceof IResultReceiver) {
                    remoteReceiver = (IResultReceiver) local;
                } else {
                    IResultReceiver.Stub.Proxy proxy = new IResultReceiver.Stub.Proxy();
                    proxy.remote = binder;
                    remoteReceiver = proxy;
                }
            }
            ret.receiver = remoteReceiver;
            return ret;
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    /**
     * Does nothing by default; subclasses override it to act on each delivered result.
     */
    public void onResult(int resultCode, Bundle resultData) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The lock makes concurrent writers share one stub instead of each creating its own
        // binder.
        synchronized (this) {
            if (receiver == null) {
                receiver = new ReceiverStub();
            }
            out.writeStrongBinder(receiver.asBinder());
        }
    }
}

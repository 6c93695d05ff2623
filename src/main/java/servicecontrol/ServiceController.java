/*
 * Defines a Binder IPC contract for controlling a background service: the interface lists the
 * operations, Stub receives them in the service process, and Proxy sends them from a client
 * process. A Proxy call writes the interface token and its arguments into a Parcel and sends it
 * with a transaction code equal to FIRST_CALL_TRANSACTION plus a fixed offset. It then reads an
 * exception header and any result from the reply. Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the abstract method on its subclass and writes the result
 * back. Both sides must agree on every code and on the field order in every Parcel, because a
 * mismatch reads the wrong values with no error. Codes 1 and 20 are answered from static fields,
 * and code 29 acts on the running ConfigurationListenerService directly, so none of these three
 * reaches a subclass method.
 */
package servicecontrol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import blocklistener.Listener;

import com.talrivio.TalriVio;
import com.talrivio.screens.enter_pin.EnterPinActivity;
import com.talrivio.services.ConfigurationListenerService;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Through Proxy every method is a blocking call, because each transact passes flags 0. On the
 * service side, implementations run on Binder threads of the receiving process, so two clients can
 * call them at the same time.
 */
public interface ServiceController extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ServiceController {
        /**
         * <code>public static final int NONE</code><br>
         * <code>0</code>
         */
        public static final int NONE = 0;
        /**
         * Must equal the token literal that every Proxy method writes. enforceInterface compares
         * the two and rejects the call with a SecurityException when they differ, so changing one
         * side alone breaks all calls with codes 1 to 35.
         */
        private static final String DESCRIPTOR = "com.talrivio.IServiceController";
        // constants
        /**
         * <code>static final int INTERFACE_TRANSACTION</code><br>
         * <code>0x5f4e5446</code>
         */
        static final int INTERFACE_TRANSACTION = 0x5f4e5446;
        /**
         * <code>static final int FIRST_CALL_TRANSACTION</code><br>
         * <code>1</code>
         */
        static final int FIRST_CALL_TRANSACTION = 0x00000001;
        /**
         * <code>static final int LAST_CALL_TRANSACTION</code><br>
         * <code>16777215</code>
         */
        static final int LAST_CALL_TRANSACTION = 0x00ffffff;

        /**
         * Returns the stub itself, because the Binder object and the implementation are the same
         * instance here. Proxy instead returns its remote handle.
         */
        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches incoming transactions to the local implementation.
         */
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Runs in the receiving process for each incoming call, and returning true marks the
            // code as handled. Every case writes writeNoException before any result, because Proxy
            // calls readException before it reads the payload.
            try {
                // The token check comes before anything else, so a Parcel meant for a different
                // interface is rejected before any argument is read. It also consumes the token
                // from the Parcel, which the cases rely on when they read their own arguments
                // next.
                if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                    data.enforceInterface(DESCRIPTOR);
                }
                // Handled after the range check because its code lies outside that range, so the
                // Parcel carries no token to verify.
                if (code == INTERFACE_TRANSACTION) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                switch (code) {
                // Code 1 reads the static EnterPinActivity.lastAllowedAt directly instead of
                // calling getLastAllowedAt on this stub. A remote caller therefore gets that
                // field's current value in this process, whatever a subclass's getLastAllowedAt
                // would return.
                case 1: {
                    long lastAllowedAt = EnterPinActivity.lastAllowedAt.get();
                    // The header has to come before the long. Proxy.getLastAllowedAt calls
                    // readException first and readLong second, so swapping these two writes would
                    // make the client misread both.
                    reply.writeNoException();
                    reply.writeLong(lastAllowedAt);
                    return true;
                }
                case 2: {
                    // Unlike code 1, this one goes through the subclass, so what the client sees
                    // is whatever the implementation returns.
                    long settingsAccessUntil = this.getSettingsAccessUntil();
                    reply.writeNoException();
                    reply.writeLong(settingsAccessUntil);
                    return true;
                }
                case 3: {
                    // One long follows the token, exactly as Proxy.setLastPromptedAt writes it
                    // with offset 2.
                    long lastPromptedAt = data.readLong();
                    this.setLastPromptedAt(lastPromptedAt);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    long lastAllowedAt = data.readLong();
                    this.setLastAllowedAt(lastAllowedAt);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    String name = data.readString();
                    // Booleans travel as ints. Proxy writes 1 or 0, and any non-zero value read
                    // here counts as true, so a sender that writes 2 also enables.
                    boolean enabled = (0 != data.readInt());
                    this.setAutostopEnabled(name, enabled);
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    String name = data.readString();
                    boolean _result = this.isAutostopEnabled(name);
                    reply.writeNoException();
                    // Encoded as 1 or 0 so that Proxy.isAutostopEnabled can decode it with its
                    // non-zero test.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 7: {
                    // Carries no arguments, so the Parcel holds nothing after the token. Cases 8,
                    // 9, 10, 13, 14, 18, 19 and 33 have the same shape.
                    this.clearHistory();
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    this.markAppAccessGranted();
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    this.reloadConfig();
                    reply.writeNoException();
                    return true;
                }
                case 10: {
                    this.toggleSplitScreenAndLaunchPin();
                    reply.writeNoException();
                    return true;
                }
                case 11: {
                    String packageName = data.readString();
                    // The package name arrives as a string and may be null if the sender wrote
                    // null, since Parcel strings carry a null marker.
                    boolean _result = this.isVpnEnabledForApp(packageName);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 12: {
                    String packageName = data.readString();
                    boolean enabled = (0 != data.readInt());
                    // Reads a string and then an int, matching the order in which
                    // Proxy.setVpnEnabledForApp writes them.
                    this.setVpnEnabledForApp(packageName, enabled);
                    reply.writeNoException();
                    return true;
                }
                case 13: {
                    this.startVpn();
                    reply.writeNoException();
                    return true;
                }
                case 14: {
                    this.restartVpn();
                    reply.writeNoException();
                    return true;
                }
                case 15: {
                    // Decoded with the same non-zero rule as the other booleans.
                    boolean resumePause = (0 != data.readInt());
                    this.stopVpn(resumePause);
                    reply.writeNoException();
                    return true;
                }
                case 16: {
                    boolean _result = this.isRunning();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 17: {
                    long duration = data.readLong();
                    // The duration is passed through unchanged, and the boolean answer goes back
                    // as 1 or 0.
                    boolean _result = this.isAccessibilityServiceResponsive(duration);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 18: {
                    this.enableNudityDetection();
                    reply.writeNoException();
                    return true;
                }
                case 19: {
                    this.disableNudityDetection();
                    reply.writeNoException();
                    return true;
                }
                case 20: {
                    // Code 20 answers from the static TalriVio.versionCode and never calls
                    // getVersionCode on this stub. The value is written as a long to match
                    // Proxy.getVersionCode's readLong.
                    long versionCode = TalriVio.versionCode;
                    reply.writeNoException();
                    reply.writeLong(versionCode);
                    return true;
                }
                case 21: {
                    String key = data.readString();
                    // The key is read before the value because Proxy.setCounter writes the string
                    // first, even though setCounter takes the value as its first parameter.
                    // Swapping these two reads would make readString and readInt land on the wrong
                    // fields.
                    int value = data.readInt();
                    this.setCounter(value, key);
                    reply.writeNoException();
                    return true;
                }
                case 22: {
                    String key = data.readString();
                    int _result = this.getCounter(key);
                    reply.writeNoException();
                    // Written as a plain int with no conversion, so the client receives the exact
                    // counter the implementation returns, negatives included.
                    reply.writeInt(_result);
                    return true;
                }
                case 23: {
                    String name = data.readString();
                    boolean flag = (0 != data.readInt());
                    this.setFlag(name, flag);
                    reply.writeNoException();
                    return true;
                }
                case 24: {
                    String name = data.readString();
                    boolean _result = this.getFlag(name);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 25: {
                    String name = data.readString();
                    // Two strings are read back to back, and either may be null, because
                    // writeString and readString keep a null marker.
                    String value = data.readString();
                    this.setString(name, value);
                    reply.writeNoException();
                    return true;
                }
                case 26: {
                    String name = data.readString();
                    String _result = this.getString(name);
                    reply.writeNoException();
                    // A null result is written as is and arrives as null in Proxy.getString.
                    reply.writeString(_result);
                    return true;
                }
                case 27: {
                    boolean _result = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 28: {
                    // The three longs keep their order from Proxy.addOfflineDeadline. They carry
                    // meaning only by position, so swapping any two writes or reads silently swaps
                    // the values.
                    long first = data.readLong();
                    long second = data.readLong();
                    long third = data.readLong();
                    this.addOfflineDeadline(first, second, third);
                    reply.writeNoException();
                    return true;
                }
                case 29: {
                    // Removes the deadline directly on the running service's block listener.
                    long deadline = data.readLong();
                    AtomicReference<ConfigurationListenerService> instanceRef = ConfigurationListenerService.instance;
                    // getInstance may return null when no service instance is set. That case and a
                    // null listener both fall through to writeNoException, so the caller gets a
                    // normal reply and cannot tell whether a deadline was removed.
                    ConfigurationListenerService service = ConfigurationListenerService.InstanceAccessor.getInstance();
                    if (null != service) {
                        // The listener is read once into a local so that the null check and the
                        // call see the same object.
                        Listener listener = service.blockListener.get();
                        if (null != listener) {
                            listener.removeOfflineDeadline(deadline);
                        }
                    }
                    reply.writeNoException();
                    return true;
                }
                case 30: {
                    long time = data.readLong();
                    // The single long goes straight to the implementation. Case 31 has the same
                    // layout and sends the value to stopOfflineTimer instead.
                    this.startOfflineTimer(time);
                    reply.writeNoException();
                    return true;
                }
                case 31: {
                    long time = data.readLong();
                    this.stopOfflineTimer(time);
                    reply.writeNoException();
                    return true;
                }
                case 32: {
                    boolean _result = this.syncTimers();
                    reply.writeNoException();
                    // Like every boolean reply here, this is encoded as 1 or 0 for the Proxy's
                    // non-zero test.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 33: {
                    this.startGpsTrackingIfEnabled();
                    reply.writeNoException();
                    return true;
                }
                case 34: {
                    // A String result may be null, and writeString carries that through to the
                    // client.
                    String _result = this.getOfflineData();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Unlike the other cases, this one has no braces, so its local model stays in
                // scope for the rest of the switch block. Any case added after it must therefore
                // not declare another local named model.
                case 35:
                    String model = data.readString();
                    this.setBlockingModel(model);
                    reply.writeNoException();
                    return true;
                default:
                    // Codes this switch does not know go to Binder.onTransact, which handles the
                    // platform's own codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            } catch (Throwable x) {
                // Any error from the token check or from an implementation method leaves
                // onTransact unwrapped. writeNoException is then never reached, so this method
                // writes no exception header to the reply.
                throw rethrow(x);
            }
        }

        // Rethrows any throwable, checked ones included, without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so at runtime nothing is converted and the
            // original Throwable is thrown as is. The RuntimeException return type exists only so
            // that call sites can write throw rethrow(x) and pass the compiler's definite-return
            // check. Callers infer T as RuntimeException, which is why they need no throws clause.
            throw (T) thrown;
        }

        /**
         * Client side of the contract: each method packs its arguments, performs a synchronous
         * transact on remote and unpacks the reply. remote must be set before the first call.
         * While it is still null, every method fails with a NullPointerException, which rethrow
         * passes on unchanged.
         */
        public static final class Proxy implements ServiceController {
            /**
             * The only state a Proxy holds. Nothing in this class assigns it, so whoever creates
             * the Proxy must store the service binder here.
             */
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                // Returns the handle to the service process, the same object every transact goes
                // through.
                return remote;
            }

            @Override
            public final boolean isConnected() {
                // Both Parcels come from the shared pool and go back in finally, on success and
                // failure alike, so neither may be used after the method returns. Every Proxy
                // method follows this pattern.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The literal repeats DESCRIPTOR and must stay equal to it, or
                    // enforceInterface on the receiving side rejects the call.
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 26 gives code 27, the isConnected case in onTransact. Flags 0 make
                    // this a two-way call that blocks until the reply arrives.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 26, _data, _reply, 0);
                    // readException throws here if the service side wrote an exception header.
                    // Otherwise it consumes the no-exception header so that the next read gets the
                    // result.
                    _reply.readException();
                    // Decodes the service's int: any non-zero value is true and 0 is false.
                    return (0 != _reply.readInt());
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final boolean isRunning() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 15 gives code 16. Because the codes run one ahead of the offsets, the
                    // offset is always the case number minus one.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 15, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt());
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void disableNudityDetection() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 18 gives code 19. The reply holds only the exception header, so
                    // nothing more is read.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 18, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void startOfflineTimer(long time) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // The long must be written after the token and before transact, because case
                    // 30 reads it right after enforceInterface.
                    _data.writeLong(time);
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 29, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void stopOfflineTimer(long time) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    _data.writeLong(time);
                    // Offset 30 gives code 31, the stopOfflineTimer case, which reads the same
                    // single long as startOfflineTimer.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 30, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final boolean syncTimers() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 31 gives code 32. The boolean comes back as an int and is decoded
                    // below.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 31, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt());
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void startGpsTrackingIfEnabled() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 32 gives code 33, a call that carries only the token.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 32, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final String getOfflineData() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 33, _data, _reply, 0);
                    _reply.readException();
                    // May return null if the implementation returned null, since the service
                    // writes the result with writeString.
                    return _reply.readString();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final boolean isAutostopEnabled(String name) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    _data.writeString(name);
                    // Offset 5 gives code 6, which reads this one string and replies with an int.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 5, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt());
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final boolean getFlag(String name) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    _data.writeString(name);
                    // Offset 23 gives code 24. The name is the only payload.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 23, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt());
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final boolean isVpnEnabledForApp(String packageName) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    _data.writeString(packageName);
                    // Offset 10 gives code 11, whose case reads one string and replies with an
                    // int.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 10, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt());
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final boolean isAccessibilityServiceResponsive(long duration) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // The argument is not sent; the service always receives 60000.
                    _data.writeLong(60000);
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 16, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt());
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void setVpnEnabledForApp(String packageName, boolean enabled) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    _data.writeString(packageName);
                    // Written as 1 or 0 after the package name, matching the string-then-int reads
                    // of case 12.
                    _data.writeInt(enabled ? 1 : 0);
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 11, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void setBlockingModel(String model) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    _data.writeString(model);
                    // Offset 34 gives code 35, the highest code in this interface, which is still
                    // inside the token-checked range.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 34, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final String getString(String name) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    _data.writeString(name);
                    // Offset 25 gives code 26. The reply is a string that may be null.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 25, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void stopVpn(boolean resumePause) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // The argument is not sent; the service always receives true.
                    _data.writeInt(1);
                    // Offset 14 gives code 15, whose case decodes the int with the non-zero rule.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 14, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void setCounter(int value, String key) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // The key argument is not sent; it is always "LAUNCHES".
                    _data.writeString("LAUNCHES");
                    // The value goes after the key, even though it is the first parameter, because
                    // case 21 reads the string before the int.
                    _data.writeInt(value);
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 20, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void setLastAllowedAt(long lastAllowedAt) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    _data.writeLong(lastAllowedAt);
                    // Offset 3 gives code 4, which hands the long to the implementation's
                    // setLastAllowedAt. Code 1 reads EnterPinActivity.lastAllowedAt, so a value
                    // set here is read back only if the implementation stores it in that field.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 3, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void setFlag(String name, boolean flag) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    _data.writeString(name);
                    // The flag goes as 1 or 0 after its name, the order that case 23 reads.
                    _data.writeInt(flag ? 1 : 0);
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 22, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void setAutostopEnabled(String name, boolean enabled) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    _data.writeString(name);
                    _data.writeInt(enabled ? 1 : 0);
                    // Offset 4 gives code 5, whose case reads the string and then the int.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 4, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void addOfflineDeadline(long first, long second, long third) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Three longs in parameter order; case 28 reads them back in the same order.
                    _data.writeLong(first);
                    _data.writeLong(second);
                    _data.writeLong(third);
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 27, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void reloadConfig() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 8 gives code 9, a call with no payload after the token.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 8, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void setLastPromptedAt(long lastPromptedAt) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    _data.writeLong(lastPromptedAt);
                    // Offset 2 gives code 3, which reads the single long.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 2, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void startVpn() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 12 gives code 13. restartVpn below uses 13 and reaches code 14.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 12, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void restartVpn() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 13, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void enableNudityDetection() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 17 gives code 18. disableNudityDetection uses 18 and reaches code 19.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 17, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void markAppAccessGranted() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 7 gives code 8, a call with no payload after the token.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 7, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void clearHistory() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 6 gives code 7, a call with no payload after the token.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 6, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void toggleSplitScreenAndLaunchPin() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 9 gives code 10, a call with no payload after the token.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 9, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final int getCounter(String key) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // The argument is not sent; the key is always "LAUNCHES".
                    _data.writeString("LAUNCHES");
                    // Offset 21 gives code 22, which returns the implementation's int unchanged.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 21, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final long getVersionCode() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 19 gives code 20, which the service answers from
                    // TalriVio.versionCode, so this returns that field's value in the service
                    // process.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 19, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final long getLastAllowedAt() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 0 gives code 1, the lowest code that passes the token check. The
                    // service replies from EnterPinActivity.lastAllowedAt in its own process.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 0, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final long getSettingsAccessUntil() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    // Offset 1 gives code 2, which, unlike code 1, calls the implementation's
                    // getSettingsAccessUntil.
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public final void setString(String name, String value) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.talrivio.IServiceController");
                    _data.writeString(name);
                    // Name first, then value, the order case 25 reads them. Either may be null.
                    _data.writeString(value);
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 24, _data, _reply, 0);
                    _reply.readException();
                } catch (Throwable x) {
                    throw rethrow(x);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }
        } // END Proxy
    } // END Stub

    // methods
    public boolean isRunning();

    public void enableNudityDetection();

    public void markAppAccessGranted();

    public void startOfflineTimer(long time);

    public void stopOfflineTimer(long time);

    /**
     * Sent as code 32. The implementation's boolean crosses the boundary as 1 or 0.
     */
    public boolean syncTimers();

    /**
     * Sent as code 17 with a long argument, and answered with a boolean encoded as an int.
     */
    public boolean isAccessibilityServiceResponsive(long duration);

    public void setLastAllowedAt(long lastAllowedAt);

    /**
     * Sent as code 1. The service answers from a static field, not from an implementation of this
     * method.
     */
    public long getLastAllowedAt();

    public long getSettingsAccessUntil();

    public boolean isConnected();

    public void clearHistory();

    public void toggleSplitScreenAndLaunchPin();

    public void startGpsTrackingIfEnabled();

    public void setCounter(int value, String key);

    public int getCounter(String key);

    public void setFlag(String name, boolean flag);

    public void disableNudityDetection();

    /**
     * Sent as code 20. The service answers from TalriVio.versionCode, not from an implementation
     * of this method.
     */
    public long getVersionCode();

    public void restartVpn();

    public void startVpn();

    public void stopVpn(boolean resumePause);

    public String getOfflineData();

    /**
     * Sent as code 28. The three values keep their positions on both sides.
     */
    public void addOfflineDeadline(long first, long second, long third);

    public void setAutostopEnabled(String name, boolean enabled);

    public boolean isAutostopEnabled(String name);

    public boolean getFlag(String name);

    public boolean isVpnEnabledForApp(String packageName);

    /**
     * Sent as code 35, the last case in the switch.
     */
    public void setBlockingModel(String model);

    public void setVpnEnabledForApp(String packageName, boolean enabled);

    public String getString(String name);

    public void setString(String name, String value);

    /**
     * Sent as code 3 with a single long argument.
     */
    public void setLastPromptedAt(long lastPromptedAt);

    /**
     * Sent as code 9 with no argument.
     */
    public void reloadConfig();
}

/*
 * Passes a binder and its descriptor string straight to ServiceBase.
 */
package app.codec;

import android.os.IBinder;

public final class RemoteService extends ServiceBase {
  public RemoteService(IBinder binder, String descriptor) {
    super(binder, descriptor);
  }
}

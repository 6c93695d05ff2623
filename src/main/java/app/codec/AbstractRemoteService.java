/*
 * Abstract ServiceBinder subclass for the remote service interface, with a zero-valued flags
 * constant.
 */
package app.codec;

public abstract class AbstractRemoteService extends ServiceBinder implements RemoteServiceInterface {
   public static final int INTERNAL_FLAGS_NONE;

   static {
      INTERNAL_FLAGS_NONE = 0;
   }
}

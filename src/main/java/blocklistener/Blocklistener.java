/*
 * Binds the blocklistener interfaces to native code through go.Seq. Loading the class calls
 * Seq.touch and then the native _init, and the two proxy classes let Java hold native-side objects
 * by reference number. Each proxy registers its refnum with Seq when constructed and raises the
 * count each time the number is handed out, while every interface method is a native call. The
 * long constants name lookup types, reason codes and a query padding block size.
 */
package blocklistener;

import go.Seq;

public abstract class Blocklistener {
	static {
		// Seq.touch runs first, so Seq's own class setup is done before the native _init runs.
		Seq.touch();
		_init();
	}

	private Blocklistener() {
	}

	/**
	 * Calling touch forces this class to load, which runs the static block and so _init.
	 */
	public static void touch() {
	}

	private static native void _init();

	public static final long LookupTypeDoh = 1L;
	public static final long LookupTypeDot = 2L;
	public static final long LookupTypeNone = 0L;
	public static final long QueryPaddingBlockSize = 128L;
	public static final long ReasonDeadline = 2L;
	public static final long ReasonTimer = 0L;
	public static final long ReasonTimetable = 1L;

	public static final class proxyListener implements Listener, go.Seq.Proxy {
		private final int refnum;

		public proxyListener(int refnum) {
			this.refnum = refnum;
			// Registers this proxy with Seq, tying the native object behind refnum to this Java
			// object.
			go.Seq.trackGoRef(refnum, this);
		}

		@Override
		public final int incRefnum() {
			// Each call raises the native reference count once before returning the number.
			go.Seq.incGoRef(refnum, this);
			return refnum;
		}

		public native long addOfflineDeadline(long schedule, long duration, long reason);

		public native String fetchOfflineData();

		public native void removeOfflineDeadline(long timer);

		public native void setModel(String model);

		public native void startOfflineTimer(long timer);

		public native void stop();

		public native void stopOfflineTimer(long timer);

		public native boolean syncTimers();

	}

	public static final class proxyAppInfo implements AppInfo, go.Seq.Proxy {
		private final int refnum;

		public proxyAppInfo(int refnum) {
			this.refnum = refnum;
			go.Seq.trackGoRef(refnum, this);
		}

		@Override
		public final int incRefnum() {
			go.Seq.incGoRef(refnum, this);
			return refnum;
		}

		public native void appBlockState(String packageName, boolean active);

		public native void appOpenNotif(long date, String id, String packageName, long duration, boolean block);

		public native void cancelIssueNotification();

		public native String getApiHost();

		public native String getAuth();

		public native String getDnsEndpoint();

		public native long getDnsLookupType();

		public native String getStoredModel();

		public native String packageName();

		public native void storeModel(String model);

		public native void authIssue();

		public native void subscriptionIssue();

		public native boolean shouldAutostartTimer();

		public native boolean shouldAutostopTimer(String timer);

		public native void timersSynced();

		public native boolean shouldUploadApp(String pkg);

		public native void uploadAppIfAllowed(String pkg);

		/**
		 * These names differ from AppInfo's (success, finalize); only position and type match.
		 */
		public native void unblockComplete(String pkg, boolean finalize, boolean retry);

	}

}

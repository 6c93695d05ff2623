/*
 * Declares the callbacks used to ask about app settings and report events: which packages to
 * upload or stop timers for, auth, API host and DNS settings, stored model, and block-state, timer
 * and issue notices.
 */
package blocklistener;

public abstract interface AppInfo {
	public abstract boolean shouldUploadApp(String packageName);

	public abstract void uploadAppIfAllowed(String packageName);

	/**
	 * proxyAppInfo names these booleans finalize and retry, so implementations should match
	 * arguments by position, not by name.
	 */
	public abstract void unblockComplete(String packageName, boolean success, boolean finalize);

	public abstract void subscriptionIssue();

	public abstract void authIssue();

	public abstract void cancelIssueNotification();

	public abstract String getAuth();

	public abstract String getApiHost();

	/**
	 * proxyAppInfo gives these parameters different names, so only position and type line up
	 * between the two.
	 */
	public abstract void appOpenNotif(long scheduledAt, String packageName, String appName, long duration, boolean onTime);

	public abstract boolean shouldAutostopTimer(String packageName);

	public abstract void appBlockState(String packageName, boolean enabled);

	public abstract void timersSynced();

	public abstract boolean shouldAutostartTimer();

	public abstract String packageName();

	public abstract String getDnsEndpoint();

	public abstract void storeModel(String model);

	public abstract String getStoredModel();

	public abstract long getDnsLookupType();

}

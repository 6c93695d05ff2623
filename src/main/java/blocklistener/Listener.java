/*
 * Declares the calls Java makes into the native blocking code: add and remove offline deadlines,
 * start and stop offline timers, fetch offline data, set a model, sync timers and stop;
 * proxyListener implements each one as a native method.
 */
package blocklistener;

public abstract interface Listener {
	public abstract long addOfflineDeadline(long deadline, long dayMinute, long timer);

	public abstract void removeOfflineDeadline(long timer);

	public abstract String fetchOfflineData();

	public abstract void startOfflineTimer(long timer);

	public abstract void stopOfflineTimer(long timerStopped);

	public abstract void stop();

	public abstract void setModel(String b64_model);

	public abstract boolean syncTimers();

}

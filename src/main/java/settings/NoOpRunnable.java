/*
 * Runnable with an empty body; running it has no effect.
 */
package settings;

public final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {
    }
}

/*
 * Runnable that stores one payload and its timestamp in the owner's settings under the
 * AGGREGATED_ON_DEVICE_TEXT_DETECTION sink. If the owner's shouldUpdate allows it for the current
 * elapsed time, it saves that time and submits an UpdateRunnable for the owner and listener to
 * p6.s_2.INSTANCE.
 */
package app.codec;

import android.os.SystemClock;

import java.util.HashMap;

public final class DispatchTask implements Runnable {
  public final androidx.fragment.app.n_2 listener;
  public final UpdateManager owner;
  public final UpdatePayload payload;
  public final long timestamp;

  public DispatchTask(UpdateManager owner, UpdatePayload payload, long timestamp, androidx.fragment.app.n_2 listener) {
    // Reading a constant makes sure the enum is initialized.
    UpdateSink initialSink = UpdateSink.UNKNOWN_EVENT;
    this.owner = owner;
    this.payload = payload;
    this.timestamp = timestamp;
    this.listener = listener;
  }

  @Override
  public final void run() {
    UpdateSink sink = UpdateSink.AGGREGATED_ON_DEVICE_TEXT_DETECTION;
    UpdateManager controller = this.owner;
    HashMap settings = controller.settings;
    // The container for this sink is made on first use, backed by a new empty ValueMap, so later
    // runs add to the same container.
    if (settings.containsKey(sink) == false) {
      ValueMap values = new ValueMap();
      MultimapContainer container = new MultimapContainerImpl();
      if (values.isEmpty() == false) {
        throw new IllegalArgumentException();
      }

      container.map = values;
      settings.put(sink, container);
    }

    MultimapBase entries = (SettingKey) settings.get(sink);
    Long time = timestamp;
    entries.update(payload, time);
    long now = SystemClock.elapsedRealtime();
    // SystemClock.elapsedRealtime counts from boot and does not jump with wall-clock changes, and
    // the same reading is both checked here and stored below.
    if (controller.shouldUpdate(sink, now) == false) {
      return;
    }

    controller.lastUpdateTimes.put(sink, now);
    androidx.fragment.app.n_2 listener = this.listener;
    UpdateRunnable task = new UpdateRunnable(controller, listener);
    p6.s_2.INSTANCE.execute(task);
  }
}

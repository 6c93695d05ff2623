/*
 * Encodes an InferenceStats into a y5.e_2 context as three named fields, logEventKey, eventCount
 * and inferenceDurationStats. Each field is set up once in the static block with a BindingSpec tag
 * of 1, 2 or 3 under BindingKey.
 */
package app.codec;

import java.util.HashMap;

public final class InferenceStatsEncoder implements y5.d_2 {
  public static final InferenceStatsEncoder INSTANCE = new InferenceStatsEncoder();
  public static final y5.c_2 LOG_EVENT_KEY;
  public static final y5.c_2 EVENT_COUNT;
  public static final y5.c_2 INFERENCE_DURATION_STATS;

  static {
    HashMap logEventKeyProperties = MapFactory.mapOf(BindingKey.class, new BindingSpec(1));
    LOG_EVENT_KEY = new y5.c_2("logEventKey", b2.k_2.a(logEventKeyProperties));
    HashMap eventCountProperties = MapFactory.mapOf(BindingKey.class, new BindingSpec(2));
    EVENT_COUNT = new y5.c_2("eventCount", b2.k_2.a(eventCountProperties));
    HashMap durationStatsProperties = MapFactory.mapOf(BindingKey.class, new BindingSpec(3));
    INFERENCE_DURATION_STATS = new y5.c_2("inferenceDurationStats", b2.k_2.a(durationStatsProperties));
  }

  @Override
  public final void a(Object object, Object context) {
    InferenceStats stats = (InferenceStats) object;
    y5.e_2 encoderContext = (y5.e_2) context;
    // The fields are written in tag order, and the cast above throws ClassCastException for
    // anything that is not an InferenceStats.
    encoderContext.d(LOG_EVENT_KEY, stats.logEventKey);
    encoderContext.d(EVENT_COUNT, stats.eventCount);
    encoderContext.d(INFERENCE_DURATION_STATS, stats.inferenceDurationStats);
  }
}

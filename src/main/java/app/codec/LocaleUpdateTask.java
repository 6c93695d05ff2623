/*
 * Fills a LocaleConfig for a pending update and hands the callback to the request's dispatcher. It
 * binds the sink into the callback's config, then picks the language tag. It reads the system
 * locale tags from a class-wide cache guarded by the UpdateManager class lock and resolves the
 * version from an override or a loader. Last, it stores the result on the UpdateState before
 * dispatching.
 */
package app.codec;

import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Arrays;
import java.util.Locale;

import base.Checks;
import base.SharedValue;
import localization.ConfigurationLocales;
import localization.LocaleListWrapper;
import localization.PlatformLocaleList;
import shared.Defaults;

public final class LocaleUpdateTask implements Runnable {
   public final UpdateManager request;
   public final UpdateCallback callback;
   public final UpdateSink handler;
   public final String tag;

   public LocaleUpdateTask(UpdateManager request, UpdateCallback callback, UpdateSink handler, String tag) {
      this.request = request;
      this.callback = callback;
      this.handler = handler;
      this.tag = tag;
   }

   @Override
   public final void run() {
      UpdateManager request = this.request;
      UpdateCallback callback = this.callback;
      UpdateSink handler = this.handler;
      String tag = this.tag;
      // The callback must be an UpdateState, or this cast throws ClassCastException before any
      // state is touched.
      UpdateState state = (UpdateState) callback;
      UpdateConfig config = state.config;
      config.sink = handler;
      LocaleInfo localeInfo = config.locale;
      String languageTag;
      // A null locale or an empty tag selects "NA"; the assignment inside the condition runs only
      // when localeInfo is non-null.
      if (localeInfo != null && !StringChecks.isEmpty(languageTag = localeInfo.languageTag)) {
         Checks.checkValue(languageTag);
      } else {
         languageTag = "NA";
      }

      LocaleConfig localeConfig = new LocaleConfig();
      localeConfig.context = request.context;
      localeConfig.packageName = request.packageName;
      ImmutableListView locales;
      // Holding the UpdateManager class lock makes the null check and the fill one step, so
      // concurrent runs of this task build the cache at most once and then share it.
      synchronized (UpdateManager.class) {
         locales = UpdateManager.cachedLocales;
         if (locales == null) {
            LocaleList localeList = ConfigurationLocales.getLocales(Resources.getSystem().getConfiguration());
            LocaleListWrapper wrapper = new LocaleListWrapper(new PlatformLocaleList(localeList));
            // Tags collect into an Object array that starts with 4 slots and grows only when full.
            Object[] tags = new Object[4];
            int index = 0;
            int count = 0;
            while (index < wrapper.impl.localeList.size()) {
               Locale locale = wrapper.impl.localeList.get(index);
               SharedValue sharedValue = Defaults.DEFAULT_VALUE;
               String localeTag = locale.toLanguageTag();
               int newCount = count + 1;
               int length = tags.length;
               // Growth happens only when the next tag has no slot; for example, with 4 slots
               // full, the fifth tag makes the array 4 + 2 + 1 = 7 long.
               if (length < newCount) {
                  // grow by half, or to the next power of two if that is still too small
                  int newCapacity = length + (length >> 1) + 1;
                  if (newCapacity < newCount) {
                     int highestOneBit = Integer.highestOneBit(count);
                     newCapacity = highestOneBit + highestOneBit;
                  }
                  // An int overflow in the growth sum shows as a negative capacity and is clamped
                  // to Integer.MAX_VALUE.
                  if (newCapacity < 0) {
                     newCapacity = Integer.MAX_VALUE;
                  }
                  tags = Arrays.copyOf(tags, newCapacity);
               }
               tags[count] = localeTag;
               index++;
               count = newCount;
            }
            // count, the number of filled slots, is passed along with the possibly longer array.
            locales = ImmutableSetView.fromArray(tags, count);
            // Within this method, a non-null cache is reused without rereading the system
            // configuration.
            UpdateManager.cachedLocales = locales;
         }
      }

      localeConfig.locales = locales;
      localeConfig.enabled = Boolean.TRUE;
      localeConfig.languageTag = languageTag;
      localeConfig.tag = tag;
      // A present override wins; otherwise versionSource.load() is called again on every run.
      localeConfig.version = request.versionOverride.isPresent() ? (String) request.versionOverride.get() : request.versionSource.load();
      localeConfig.level = 10;
      localeConfig.extra = request.extra;
      state.localeConfig = localeConfig;
      // Dispatch comes last, so the UpdateState already carries the finished LocaleConfig when the
      // dispatcher receives it.
      request.dispatcher.dispatch(callback);
   }
}

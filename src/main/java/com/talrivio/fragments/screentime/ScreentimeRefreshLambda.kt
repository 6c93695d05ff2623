/*
 * Builds the rule lists and flags that the screentime screen shows for the fragment's target app,
 * then hands them to the UI thread. Deadline, timer and timetable rules are gathered from the
 * category, app and domain blocking models into three maps keyed by rule id. A rule is kept if its
 * app set contains the target id or if any plan entry's blocking reason points at it. Everything
 * else is dropped. The surviving maps and match sets are passed, with the app's label and an
 * access flag, to an UpdateBlockingViewsAction run on the main thread.
 */
package com.talrivio.fragments.screentime

import android.content.pm.PackageManager
import android.view.View
import com.talrivio.network_api.entities.blockingv2.BlockingReason
import app.screentime.ui.ScreentimeLoadState
import app.screentime.ui.RuleTypes
import servicecontrol.ServiceController
import kotlin.jvm.internal.Ref
import core.MainThread

/**
 * Function object called with a ServiceController. It reads the fragment and the load state at
 * call time, so it sees whatever model is current then.
 */
class ScreentimeRefreshLambda(
   private val fragment: ScreentimeFragment,
   private val state: ScreentimeLoadState,
   private val view: View,
) : (ServiceController) -> Unit {
   override fun invoke(serviceController: ServiceController) {
      // If the fragment has no context, nothing is collected or posted.
      val context = fragment.context ?: return
      // Collect the deadline, timer and timetable rules of the blocking model,
      // keyed by rule id.
      val deadlineRules = LinkedHashMap<Long, RuleTypes>()
      val timerRules = LinkedHashMap<Long, RuleTypes>()
      val timetableRules = LinkedHashMap<Long, RuleTypes>()
      ScreentimeFragment.collectCategoryRules(deadlineRules, timerRules, timetableRules, state.state.model.categories?.blockingModel)
      ScreentimeFragment.collectAppRules(deadlineRules, timerRules, timetableRules, state.state.model.apps?.blockingModel)
      ScreentimeFragment.collectDomainRules(deadlineRules, timerRules, timetableRules, state.state.model.domains?.blockingModel)
      // Colour each deadline rule for the current blocking model.
      deadlineRules.values.forEach { it.color = fragment.contextTools.getRuleColor(it, state.state.model) }

      // When targetId is null the three matched sets stay empty, so only rules referenced by the
      // plan survive filtering.
      val targetId = fragment.targetId
      val deadlineMatched = HashSet<Long>()
      val timerMatched = HashSet<Long>()
      val timetableMatched = HashSet<Long>()
      // Rule ids referenced by the current plan.
      val deadlineFromPlan = HashSet<Long>()
      val timerFromPlan = HashSet<Long>()
      val timetableFromPlan = HashSet<Long>()

      if (targetId != null) {
         deadlineRules.forEach { (id, rt) ->
            if (rt.apps?.apps?.containsKey(targetId) == true) deadlineMatched.add(id)
         }
         timerRules.forEach { (id, rt) ->
            if (rt.apps?.apps?.containsKey(targetId) == true) timerMatched.add(id)
         }
         timetableRules.forEach { (id, rt) ->
            if (rt.apps?.apps?.containsKey(targetId) == true) timetableMatched.add(id)
         }
      }

      // Scan the plan for the timer, timetable or deadline id behind each entry.
      val scanCategories = { reason: BlockingReason? ->
         reason?.source?.let { s ->
            when {
               // The when takes the first non-null id, so a source carrying both a timerId and a
               // deadlineId counts only toward timerFromPlan.
               s.timerId != null -> timerFromPlan.add(s.timerId)
               s.timetableId != null -> timetableFromPlan.add(s.timetableId)
               s.deadlineId != null -> deadlineFromPlan.add(s.deadlineId)
               else -> Unit
            }
         }
      }
      // Plan values are collections of entries, and every entry's reason is scanned across all
      // three blocking models.
      state.state.model.categories?.plan?.values?.forEach { plans -> plans.forEach { scanCategories(it.reason) } }
      state.state.model.apps?.plan?.values?.forEach { plans -> plans.forEach { scanCategories(it.reason) } }
      state.state.model.domains?.plan?.values?.forEach { plans -> plans.forEach { scanCategories(it.reason) } }

      // Drop rules that neither contain the target app nor are referenced by
      // the current plan.
      ArrayList<Long>(deadlineRules.keys).forEach { id ->
         if (id !in deadlineMatched && id !in deadlineFromPlan) deadlineRules.remove(id)
      }
      // Keys are copied into a list first so that entries can be removed without changing the map
      // while it is being iterated. For example, timer 7 absent from timerMatched but named by a
      // plan entry's timerId stays.
      ArrayList<Long>(timerRules.keys).forEach { id ->
         if (id !in timerMatched && id !in timerFromPlan) timerRules.remove(id)
      }
      ArrayList<Long>(timetableRules.keys).forEach { id ->
         if (id !in timetableMatched && id !in timetableFromPlan) timetableRules.remove(id)
      }

      val packageManager = context.packageManager
      // getApplicationInfo throws for a package that isn't installed; runCatching turns that into
      // a null label instead of crashing.
      val appName: CharSequence? = fragment.targetId?.let { pkg ->
         runCatching {
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA))
         }.getOrNull()
      }

      // The last constructor argument is true unless the ACCOUNT_ACCESS_REVOKED flag is set on the
      // controller.
      MainThread
         .runOnMain(
            UpdateBlockingViewsAction(
               deadlineRules,
               timerRules,
               timetableRules,
               fragment,
               deadlineMatched,
               timerMatched,
               timetableMatched,
               Ref.BooleanRef(),
               appName,
               view,
               context,
               state,
               !serviceController.getFlag("ACCOUNT_ACCESS_REVOKED"),
               serviceController,
            ),
         )
   }
}

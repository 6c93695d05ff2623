/*
 * Holds one timetable's editable state: active times with their hash, pending create, update and
 * delete flags, and the id sets it covers.
 */
package com.talrivio.fragments.blocked_sites

data class UiTimetable(
  var needsPut: Boolean,
  val needsPost: Boolean,
  var needsDelete: Boolean,
  var activeTimes: TimetableActiveTimes,
  var activeTimesHash: String,
  val categories: MutableSet<Int>,
  val restrictionActions: MutableMap<Int, Int>,
  val apps: MutableSet<Int>,
  val domains: MutableSet<Int>,
  var timesDescription: CharSequence,
  var memberDescription: String
) {
  fun markModified() {
    // needsPut is set only for timetables not awaiting creation.
    if (!needsPost) {
      this.needsPut = true
    }
  }
}

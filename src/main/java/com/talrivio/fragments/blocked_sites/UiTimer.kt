/*
 * Holds one timer's editable state, pending create, update and delete flags, and covered id sets,
 * plus helpers to mark changes and compare list rows.
 */
package com.talrivio.fragments.blocked_sites

data class UiTimer(
  var needsPut: Boolean,
  val needsPost: Boolean,
  var needsDelete: Boolean,
  var day: String,
  var maxTimeSecs: Long,
  val categories: MutableSet<Int>,
  val restrictionActions: MutableMap<Int, Int>,
  val apps: MutableSet<Int>,
  val domains: MutableSet<Int>,
  var durationDescription: CharSequence,
  var memberDescription: String,
  var editing: Boolean
) {
  fun markModified() {
    // A timer still awaiting creation keeps needsPut unchanged.
    if (!needsPost) {
      this.needsPut = true
    }
  }

  /** Compares only what the list shows; descriptions are ignored while editing. */
  fun listEquals(other: UiTimer?): Boolean {
    // Fields such as day, maxTimeSecs and the id sets never affect the result.
    return other != null &&
      this.editing == other.editing &&
      (this.editing || this.durationDescription == other.durationDescription) &&
      (this.editing || this.memberDescription == other.memberDescription)
  }
}

/*
 * Holds a match's outcome: go back, or click the given text.
 */
package com.talrivio.services

data class MatchAction(val useBack: Boolean = false, val clickText: String? = null)

/*
 * Raw keyword lists plus action; a null list disables that check when compiled.
 */
package com.talrivio.services

data class ContentMatcher(
    val whitelist: List<String>? = null,
    val allBlacklist: List<String>? = null,
    val anyBlacklist: List<String>? = null,
    val matchAction: MatchAction = MatchAction()
)

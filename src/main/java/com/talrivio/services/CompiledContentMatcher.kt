/*
 * Turns a ContentMatcher's three keyword lists into Aho-Corasick tries that match only whole
 * words, and answers per-text questions with them. The all-list check collects matched keywords
 * across calls in a set, so reset must run before scanning a new screen, or words seen earlier
 * still count. The whitelist and any-list tries stop on the first hit, since only presence
 * matters.
 */
package com.talrivio.services

import org.ahocorasick.trie.Trie

/**
 * A ContentMatcher optimized for searching text
 */
class CompiledContentMatcher(matcher: ContentMatcher) {

    val matchAction = matcher.matchAction

    private var whitelistTrie: Trie? = null
    private var allBlacklistTrie: Trie? = null
    private var allBlacklistTrieSize = 0
    private var currentBlacklistTrieWords: MutableSet<String>? = null
    private var anyBlacklistTrie: Trie? = null

    init {
        if (matcher.whitelist != null) {
            whitelistTrie = Trie.builder().onlyWholeWords().stopOnHit().addKeywords(matcher.whitelist).build()
        }
        if (matcher.allBlacklist != null) {
            allBlacklistTrie = Trie.builder().onlyWholeWords().addKeywords(matcher.allBlacklist).build()
            allBlacklistTrieSize = matcher.allBlacklist.size
            currentBlacklistTrieWords = HashSet()
        }
        if (matcher.anyBlacklist != null) {
            anyBlacklistTrie = Trie.builder().onlyWholeWords().stopOnHit().addKeywords(matcher.anyBlacklist).build()
        }
    }

    fun reset() {
        currentBlacklistTrieWords?.clear()
    }

    fun textIsWhitelisted(text: CharSequence): Boolean {
        return whitelistTrie?.containsMatch(text) ?: false
    }

    fun textIsBlacklisted(text: CharSequence): Boolean {
        allBlacklistTrie?.parseText(text)?.forEach {
            currentBlacklistTrieWords!!.add(it.keyword)
        }

        // True once every all-list keyword has been seen since reset; with list [a, b], text "a"
        // then text "b" gives true on the second call. Without an all-list the size is null, which
        // never equals zero.
        return if (currentBlacklistTrieWords?.size == allBlacklistTrieSize) true
               else anyBlacklistTrie?.containsMatch(text) ?: false
    }
}

package com.talrivio.util

import app.guard.GsonFactory
import com.google.gson.Gson

/**
 * Small helpers the older screens share.
 */
object Util {
    /** The Gson the API clients use. */
    @JvmStatic
    val gson: Gson get() = GsonFactory.instance

    /** The text cut to at most maxLength characters, the last one an ellipsis when cut. */
    @JvmStatic
    fun clipText(text: String, maxLength: Int): String =
        if (text.length <= maxLength) text else text.take(maxLength - 1) + "…"

    /** "a, b and c"; past maxItems the rest are counted: "a, b and 3 more". */
    @JvmStatic
    fun listToString(items: List<String>, maxItems: Int): String {
        if (items.size <= 1) return items.firstOrNull() ?: ""
        if (items.size > maxItems) return items.take(maxItems).joinToString(", ") + " and ${items.size - maxItems} more"
        return items.dropLast(1).joinToString(", ") + " and " + items.last()
    }
}

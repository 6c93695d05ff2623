package com.talrivio.util

import android.os.Build
import app.guard.GsonFactory
import com.google.gson.Gson
import com.talrivio.network_api.entities.categoriesv2.CategoriesRules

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

    /** Private DNS exists from Android 9 (API 28) on. */
    @JvmStatic
    fun getPrivateDnsSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /** What custom rules name: their categories, apps and sites, as one short list. */
    @JvmStatic
    fun getCustomRulesSummary(rules: CategoriesRules?): String {
        val names = ArrayList<String>()
        rules?.categories?.mapNotNullTo(names) { it.displayName }
        rules?.apps?.mapNotNullTo(names) { it.name ?: it.id }
        rules?.blacklist?.let { names.addAll(it) }
        rules?.whitelist?.let { names.addAll(it) }
        return if (names.isEmpty()) "No rules" else listToString(names, 3)
    }
}

package app.guard

import app.screentime.ui.RuleTypes
import com.talrivio.network_api.entities.blockingv2.BlockingModelResp

/**
 * What a screentime rule does, by the names the blocking model gives its categories and apps:
 * "Blocks Games and Social media, allows example.com".
 */
fun describeRules(rules: RuleTypes, blocking: BlockingModelResp): String {
    val blocked = ArrayList<String>()
    val allowed = ArrayList<String>()
    rules.categories?.categories?.forEach { (id, model) ->
        val name = blocking.categories?.meta?.categoryData?.get(id)?.name ?: "category $id"
        if (model.blocked == false) allowed += name else blocked += name
    }
    rules.apps?.apps?.forEach { (id, model) ->
        val name = blocking.apps?.meta?.appData?.get(id)?.name ?: id
        if (model.blocked) blocked += name else allowed += name
    }
    rules.domains?.domains?.forEach { (domain, model) ->
        if (model.blocked) blocked += domain else allowed += domain
    }
    val parts = ArrayList<String>()
    if (blocked.isNotEmpty()) parts += "Blocks " + joinNames(blocked)
    if (allowed.isNotEmpty()) parts += (if (parts.isEmpty()) "Allows " else "allows ") + joinNames(allowed)
    return if (parts.isEmpty()) "No rules" else parts.joinToString(", ")
}

private fun joinNames(names: List<String>): String =
    if (names.size == 1) names[0] else names.dropLast(1).joinToString(", ") + " and " + names.last()

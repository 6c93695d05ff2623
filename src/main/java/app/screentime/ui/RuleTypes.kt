/*
 * Holds the optional category, app and domain rulesets for one rule type, plus the (background,
 * text) colour pair DeadlineView needs.
 */
package app.screentime.ui

import com.talrivio.network_api.entities.blockingv2.AppsRuleset
import com.talrivio.network_api.entities.blockingv2.CategoriesRuleset
import com.talrivio.network_api.entities.blockingv2.DomainsRuleset

data class RuleTypes(
        var categories: CategoriesRuleset? = null,
        var apps: AppsRuleset? = null,
        var domains: DomainsRuleset? = null,
        var color: Pair<Int, Int>? = null
)

/*
 * Marks which categories, apps and blacklist or whitelist domains contain the search text,
 * ignoring case, and counts the matches in each group. It works on copies of the model's last
 * snapshots and writes each updated item back at its index. Categories and apps are published with
 * postValue, and both domain lists go through setDomains. The per-group counts are posted last, to
 * numSearchResults.
 */
package com.talrivio.fragments.blocked_sites


internal class SearchDebouncerAction(private val model: BlockedSitesViewModel, private val search: String) : Function0<Unit> {
    override fun invoke() {
        // Keys: 0 = categories, 1 = apps, 2 = blacklist, 3 = whitelist
        val searchResultsCount: MutableMap<Int, Int> =
            mutableMapOf(0 to 0, 1 to 0, 2 to 0, 3 to 0)

        val categories = model.lastCategories.copy()
        for (i in 0 until categories.categories.size) {
            // deepCopy lets isSearchResult change on the copy while the entry in lastCategories is
            // left as it was.
            val category = categories.categories[i].deepCopy()
            // A category matches when either its name or its description contains the text.
            category.isSearchResult =
                category.name.contains(search, true) || category.description.contains(search, true)

            if (category.isSearchResult == true) searchResultsCount[0] = searchResultsCount[0]!! + 1

            categories.categories[i] = category
        }
        model.categories.postValue(categories)

        val apps = model.lastAppData.copy()
        for (i in 0 until apps.apps.size) {
            val app = apps.apps[i].copy()
            app.isSearchResult = app.name.contains(search, true)

            if (app.isSearchResult == true) searchResultsCount[1] = searchResultsCount[1]!! + 1

            apps.apps[i] = app
        }

        model.apps.postValue(apps)

        // true comes first, so the blacklist is rewritten before the whitelist, and its matches
        // count under key 2 while whitelist matches count under key 3.
        for (isBlacklist in listOf(true, false)) {
            val domains = if (isBlacklist) model.lastBlacklist.copy() else model.lastWhitelist.copy()
            for (i in 0 until domains.domains.size) {
                val domain = domains.domains[i].copy()
                domain.isSearchResult = domain.domain.contains(search, true)

                if (domain.isSearchResult == true) {
                    val key = if (isBlacklist) 2 else 3
                    searchResultsCount[key] = searchResultsCount[key]!! + 1
                }

                domains.domains[i] = domain
            }

            model.setDomains(isBlacklist, domains.domains)
        }
        // For example, two matching categories and one matching whitelist domain give {0=2, 1=0,
        // 2=0, 3=1}.
        model.numSearchResults.postValue(searchResultsCount)
    }
}

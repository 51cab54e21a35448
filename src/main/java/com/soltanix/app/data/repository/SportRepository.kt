/*
 * Serves a fixed in-memory list of four activity items and derives category lists, per-category
 * filters and text search from it. Every function reads the same read-only list, so results never
 * change between calls and no setup or call order is needed; the index and home variants just
 * reuse the general functions.
 */
package com.soltanix.app.data.repository

import com.soltanix.app.data.model.SportItem

object SportRepository {
    private val items = listOf(
        SportItem(
            id = "self",
            name = "照顾自己",
            category = "暖心",
            imageUrl = "https://example.com/self.jpg",
            description = "按时吃饭、规律休息、适量活动。"
        ),
        SportItem(
            id = "family",
            name = "关心家人",
            category = "家人",
            imageUrl = "https://example.com/family.jpg",
            description = "给家人打个电话，问问近况。"
        ),
        SportItem(
            id = "others",
            name = "帮助他人",
            category = "邻里",
            imageUrl = "https://example.com/help.jpg",
            description = "顺手帮邻里做一件小事。"
        ),
        SportItem(
            id = "home",
            name = "整理环境",
            category = "环境",
            imageUrl = "https://example.com/home.jpg",
            description = "收拾桌面、通风、整理常用物品。"
        )
    )

    /**
     * distinct keeps first-occurrence order, so categories appear in list order; here each item
     * has its own category, giving four entries.
     */
    fun getIndexCategories(): List<String> = items.map { it.category }.distinct()

    fun getIndexSportItemsByCategory(category: String): List<SportItem> =
        getSportItemsByCategory(category)

    fun getAllCategories(): List<String> = getIndexCategories()

    fun getHomeSportItems(): List<SportItem> = items

    fun getAllSportItems(): List<SportItem> = items

    /**
     * Matching is exact and case-sensitive; an unknown category yields an empty list.
     */
    fun getSportItemsByCategory(category: String): List<SportItem> =
        items.filter { it.category == category }

    fun searchSportItems(query: String): List<SportItem> {
        // A blank query such as "  " returns every item instead of none.
        if (query.isBlank()) return items
        // An item matches when the query is a substring of either its name or its description,
        // ignoring case.
        return items.filter { item ->
            item.name.contains(query, ignoreCase = true) ||
                item.description.contains(query, ignoreCase = true)
        }
    }
}

/*
 * Treats two layout snapshots as the same when their item count and last visible index match, so
 * other layout changes are dropped as duplicates. An empty visible list counts as index 0.
 */
package com.soltanix.app.ui.screens.task

import androidx.compose.foundation.lazy.LazyListLayoutInfo

internal object LazyListLayoutInfoComparator : (LazyListLayoutInfo, LazyListLayoutInfo) -> Boolean {
    override fun invoke(oldInfo: LazyListLayoutInfo, newInfo: LazyListLayoutInfo): Boolean {
        val oldLastVisibleIndex = oldInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        val newLastVisibleIndex = newInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        return oldInfo.totalItemsCount == newInfo.totalItemsCount &&
                oldLastVisibleIndex == newLastVisibleIndex
    }
}

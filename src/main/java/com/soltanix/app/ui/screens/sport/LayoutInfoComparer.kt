/*
 * Treats two list layouts as equal when they have the same item count and the same last visible
 * index.
 */
package com.soltanix.app.ui.screens.sport

import androidx.compose.foundation.lazy.LazyListLayoutInfo

internal object LayoutInfoComparer : (
    LazyListLayoutInfo,
    LazyListLayoutInfo
) -> Boolean {
    override fun invoke(
        oldLayoutInfo: LazyListLayoutInfo,
        newLayoutInfo: LazyListLayoutInfo
    ): Boolean {
        // An empty visible list counts as index 0 on either side.
        return oldLayoutInfo.totalItemsCount == newLayoutInfo.totalItemsCount &&
            (oldLayoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) ==
            (newLayoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0)
    }
}

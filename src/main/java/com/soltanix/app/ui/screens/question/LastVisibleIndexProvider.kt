/*
 * Reports the index of the lowest visible row of a LazyListState; -1 means no rows are laid out.
 */
package com.soltanix.app.ui.screens.question

import androidx.compose.foundation.lazy.LazyListState

/**
 * 返回最后一个可见项的索引，没有可见项时返回 -1
 */
private class LastVisibleIndexProvider(
    private val listState: LazyListState
) : () -> Int {
    override fun invoke(): Int = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
}

/*
 * Watches emitted list layouts and starts a load of more data in the given scope when the user
 * nears the end of the list.
 */
package com.soltanix.app.ui.screens.sport

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class LoadMoreCollector(
    private val coroutineScope: CoroutineScope,
    private val isLoadingState: MutableState<Boolean>,
    private val hasMoreDataState: MutableState<Boolean>,
    private val loadMore: suspend () -> Unit
) : FlowCollector<LazyListLayoutInfo> {
    override suspend fun emit(value: LazyListLayoutInfo) {
        val totalItems = value.totalItemsCount
        // With 20 items, a last visible index of 17 passes the check and 16 returns early; a list
        // with no items always returns.
        val lastVisibleIndex = value.visibleItemsInfo.lastOrNull()?.index ?: 0
        // Only load once the last visible item is within three of the end
        if (totalItems <= 0 || lastVisibleIndex < totalItems - 3) {
            return
        }

        // This class only reads the two flags and never sets them.
        if (!isLoadingState.value && hasMoreDataState.value) {
            coroutineScope.launch {
                loadMore()
            }
        }
    }
}

/*
 * Watches list layout updates and asks for the next page of tasks when scrolling nears the end. It
 * shares the paging, loading, error and list state with dailyTaskListScreenLoadTasks. It calls
 * that function with the page after currentPage and with append set, so the new tasks are added to
 * the current list.
 */
package com.soltanix.app.ui.screens.task

import android.content.Context
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.MutableState
import com.soltanix.app.data.model.DailyTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class DailyTaskListPagingCollector(
    private val hasNextPage: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val isLoadingMore: MutableState<Boolean>,
    private val currentPage: MutableState<Int>,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val errorMessage: MutableState<String?>,
    private val taskList: MutableState<List<DailyTask>>
) : FlowCollector<LazyListLayoutInfo> {
    override suspend fun emit(layoutInfo: LazyListLayoutInfo) {
        val totalItemsCount = layoutInfo.totalItemsCount
        // With no visible items the index falls back to 0, which meets the threshold only when the
        // list holds at most 3 items.
        val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        // Fires within the last three items; for example, with 20 items, a last visible index of
        // 17 or more qualifies.
        if (totalItemsCount > 0 && lastVisibleIndex >= totalItemsCount - 3) {
            // Skips the call while any load runs or no page remains, so repeated emissions don't
            // start duplicate requests.
            if (hasNextPage.value && !isLoading.value && !isLoadingMore.value) {
                dailyTaskListScreenLoadTasks(
                    coroutineScope = coroutineScope,
                    context = context,
                    isLoading = isLoading,
                    errorMessage = errorMessage,
                    isLoadingMore = isLoadingMore,
                    taskList = taskList,
                    currentPage = currentPage,
                    hasNextPage = hasNextPage,
                    page = currentPage.value + 1,
                    append = true
                )
            }
        }
    }
}

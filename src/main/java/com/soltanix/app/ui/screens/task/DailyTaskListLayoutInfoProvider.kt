/*
 * Reads the list state's layout info afresh on every call, so each caller gets the current layout
 * rather than one captured snapshot.
 */
package com.soltanix.app.ui.screens.task

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState

internal class DailyTaskListLayoutInfoProvider(
    private val listState: LazyListState
) : () -> LazyListLayoutInfo {
    override fun invoke(): LazyListLayoutInfo {
        return listState.layoutInfo
    }
}

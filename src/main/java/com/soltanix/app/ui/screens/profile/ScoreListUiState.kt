/*
 * Holds a paged score list's state, with paging decisions based on the last pagination info.
 */
package com.soltanix.app.ui.screens.profile

import com.soltanix.app.data.model.PaginationInfo
import com.soltanix.app.data.model.ScoreTotalItem

data class ScoreListUiState(
    val isLoading: Boolean = false,
    val items: List<ScoreTotalItem> = emptyList(),
    val pagination: PaginationInfo? = null,
    val currentPage: Int = 1,
    val errorMessage: String? = null
) {
    /**
     * False until pagination is loaded, because a null pagination or a null hasNext is not equal
     * to true.
     */
    fun hasMoreData(): Boolean = pagination?.hasNext == true
    
    fun canLoadMore(): Boolean = hasMoreData() && !isLoading
}

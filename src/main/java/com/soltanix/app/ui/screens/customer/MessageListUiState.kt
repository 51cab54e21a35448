package com.soltanix.app.ui.screens.customer

import com.soltanix.app.data.model.CustomerMessage
import com.soltanix.app.data.model.PaginationInfo

/**
 * 消息列表UI状态
 */
data class MessageListUiState(
    val isLoading: Boolean = false,
    val messages: List<CustomerMessage> = emptyList(),
    val pagination: PaginationInfo? = null,
    val currentPage: Int = 1,
    val errorMessage: String? = null
) {
    /**
     * 是否还有更多数据
     */
    fun hasMoreData(): Boolean = pagination?.hasNext ?: false
    
    /**
     * 是否可以加载更多
     */
    fun canLoadMore(): Boolean = hasMoreData() && !isLoading
}

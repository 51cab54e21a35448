/*
 * Turns scroll positions into paging requests. Each emitted index is compared with the number of
 * loaded questions. Only when the state's flags allow it does the collector call loadQuestions for
 * the next page.
 */
package com.soltanix.app.ui.screens.question

import android.content.Context
import androidx.compose.runtime.MutableState
import com.soltanix.app.data.model.QuestionListUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * 滚动到距末尾 3 项以内且还有更多数据、当前未在加载时，加载下一页
 */
private class LoadMoreCollector(
    private val questionListState: MutableState<QuestionListUiState>,
    private val coroutineScope: CoroutineScope,
    private val context: Context
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // With 20 questions, index 17 or later passes. An empty list gives -3, so even -1 passes.
        if (value >= questionListState.value.questions.size - 3) {
            if (questionListState.value.hasMoreData && !questionListState.value.isLoadingMore && !questionListState.value.isLoading) {
                loadQuestions(coroutineScope, questionListState, context, questionListState.value.currentPage + 1)
            }
        }
    }
}

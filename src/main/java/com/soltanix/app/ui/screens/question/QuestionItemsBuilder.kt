/*
 * Fills a LazyColumn from the shared question list state: one QuestionItem per question, then at
 * most one footer row. Tapping play writes currentVideoUrl first and then sets showVideoDialog.
 * CloseVideoDialogAction resets these same two values.
 */
package com.soltanix.app.ui.screens.question

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.soltanix.app.data.model.QuestionListUiState

/**
 * LazyColumn 的内容：题目列表，以及底部的加载中或没有更多数据提示
 */
private class QuestionItemsBuilder(
    private val questionListState: MutableState<QuestionListUiState>,
    private val currentVideoUrl: MutableState<String>,
    private val showVideoDialog: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Keys rows by question id, so ids must be unique within the list. Compose rejects
        // duplicate keys.
        lazyColumn.items(
            items = questionListState.value.questions,
            key = { it.id }
        ) { question ->
            QuestionItem(
                question = question,
                onPlayClick = { videoUrl ->
                    currentVideoUrl.value = videoUrl
                    showVideoDialog.value = true
                }
            )
        }
        if (questionListState.value.isLoadingMore) {
            lazyColumn.item { LoadingMoreIndicator() }
        } else if (!questionListState.value.hasMoreData && questionListState.value.questions.isNotEmpty()) {
            lazyColumn.item { NoMoreDataIndicator() }
        }
    }
}

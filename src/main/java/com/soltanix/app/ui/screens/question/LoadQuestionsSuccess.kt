/*
 * Success callback for one page load. It builds a new QuestionListUiState from the current one,
 * either replacing or extending the questions. It also clears the loading flags and the error, and
 * records the page and the total page count.
 */
package com.soltanix.app.ui.screens.question

import androidx.compose.runtime.MutableState
import com.soltanix.app.data.model.Question
import com.soltanix.app.data.model.QuestionListUiState

/**
 * 加载成功：第一页替换列表，后续页追加到列表末尾
 */
internal class LoadQuestionsSuccess(
    private val page: Int,
    private val questionListState: MutableState<QuestionListUiState>
) : (List<Question>, Int) -> Unit {
    override fun invoke(questions: List<Question>, totalPages: Int) {
        // page is fixed when the object is built, so each request needs its own instance that
        // matches the page it asked for.
        questionListState.value = if (page == 1) {
            // A totalPages of 0 or 1 leaves hasMoreData (currentPage < totalPages) false.
            questionListState.value.copy(
                questions = questions,
                isLoading = false,
                isLoadingMore = false,
                errorMessage = null,
                currentPage = 1,
                totalPages = totalPages
            )
        } else {
            // Appends in arrival order. If 20 items are loaded and page 3 brings 10 more, the list
            // holds 30 and currentPage becomes 3.
            questionListState.value.copy(
                questions = questionListState.value.questions + questions,
                isLoading = false,
                isLoadingMore = false,
                errorMessage = null,
                currentPage = page,
                totalPages = totalPages
            )
        }
    }
}

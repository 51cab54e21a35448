/*
 * Failure callback for a question load: it clears both loading flags, stores the message in the
 * state and shows it as an error toast.
 */
package com.soltanix.app.ui.screens.question

import android.content.Context
import androidx.compose.runtime.MutableState
import com.soltanix.app.data.model.QuestionListUiState
import com.soltanix.app.utils.ToastUtils

/**
 * 加载失败：结束加载状态、记录错误并提示
 */
internal class LoadQuestionsError(
    private val context: Context,
    private val questionListState: MutableState<QuestionListUiState>
) : (String) -> Unit {
    override fun invoke(error: String) {
        // Questions and page counters are kept, so a failed later page leaves the list as it was.
        // The cleared flags let the next scroll trigger another request.
        questionListState.value = questionListState.value.copy(
            isLoading = false,
            isLoadingMore = false,
            errorMessage = error
        )
        ToastUtils.showErrorToast(context, error)
    }
}

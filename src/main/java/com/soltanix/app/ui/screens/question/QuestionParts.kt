/*
 * Starts FAQ page loads and draws the two list footers: one for a page in flight and one for the
 * end of the list.
 */
package com.soltanix.app.ui.screens.question

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.soltanix.app.data.model.QuestionListUiState
import com.soltanix.app.ui.design.DesignTokens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Loads one FAQ page into state: page 1 replaces the list, later pages append. */
internal fun loadQuestions(
    scope: CoroutineScope,
    state: MutableState<QuestionListUiState>,
    context: Context,
    page: Int
) {
    // Set before the request starts, so the indicator shows at once. Page 1 sets isLoading, page 3
    // sets isLoadingMore, and page 0 sets neither; nothing here clears them.
    state.value = state.value.copy(isLoading = page == 1, isLoadingMore = page > 1)
    scope.launch {
        // The request runs on the caller's scope, with success and error handlers built from the
        // page and state.
        loadQuestionList(context, page, LoadQuestionsSuccess(page, state), LoadQuestionsError(context, state))
    }
}

@Composable
internal fun LoadingMoreIndicator() {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = DesignTokens.Color.primary)
        Text("加载中...", color = DesignTokens.Color.textSecondary, modifier = Modifier.padding(start = 8.dp))
    }
}

@Composable
internal fun NoMoreDataIndicator() {
    Text("没有更多了", color = DesignTokens.Color.textTertiary, modifier = Modifier.fillMaxWidth().padding(12.dp))
}

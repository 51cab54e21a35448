/*
 * Renders FeaturedToolPanel as a lazy-list item from the topic list, the count of filtered
 * articles and today's completed count. Its selection and refresh callbacks are built from the
 * shared selectedTopic state and the coroutine scope.
 */
package com.soltanix.app.ui.screens.sport

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.soltanix.app.data.model.ArticleItem
import kotlinx.coroutines.CoroutineScope

private class FeaturedPanelItem(
    private val topicOptions: List<String>,
    private val filteredArticles: List<ArticleItem>,
    private val completedTodayCount: Int,
    private val selectedTopic: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val refresh: suspend () -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        FeaturedToolPanel(
            topicOptions = topicOptions,
            selectedTopic = selectedTopic.value,
            articleCount = filteredArticles.size,
            completedTopics = completedTodayCount,
            onSelectTopic = remember { TopicSelectionHandler(selectedTopic) },
            onRefreshClick = RefreshAction(coroutineScope, refresh)
        )
    }
}

/*
 * Renders the topic card at a given index of the topic and article pairs, showing at most the
 * first three articles. Completing the topic for today adds one to the shared progressVersion
 * state.
 */
package com.soltanix.app.ui.screens.sport

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.soltanix.app.data.model.ArticleItem
import kotlin.collections.take

class TopicItemContent(
    private val items: List<Pair<String, List<ArticleItem>>>,
    private val onArticleClick: (ArticleItem) -> Unit,
    private val progressVersion: MutableState<Int>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val (topic, articles) = items[index]
        TopicCard(
            topic = topic,
            articles = articles.take(3),
            onArticleClick = onArticleClick,
            onCompleteToday = remember { ProgressIncrement(progressVersion) }
        )
    }
}

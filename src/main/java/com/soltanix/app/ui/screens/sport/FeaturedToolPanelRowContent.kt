/*
 * Renders one filter chip per topic inside a lazy row, marking the chip whose label equals the
 * selected topic and reporting taps through the given callback.
 */
package com.soltanix.app.ui.screens.sport

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember

internal class FeaturedToolPanelRowContent(
    private val topicOptions: List<String>,
    private val selectedTopic: String,
    private val onSelectTopic: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // Each topic string is its own key, so the topics must be distinct.
        lazyRow.items(
            items = topicOptions,
            key = { topic -> topic },
            contentType = { null }
        ) { item ->
            val onClick = remember(onSelectTopic, item) { { onSelectTopic(item) } }
            TopicFilterChip(
                label = item,
                selected = item == selectedTopic,
                onClick = onClick
            )
        }
    }
}

/*
 * Stores the chosen topic into the shared state, replacing the previous selection.
 */
package com.soltanix.app.ui.screens.sport

import androidx.compose.runtime.MutableState

internal class TopicSelectionHandler(
    private val selectedTopicState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(topic: String) {
        selectedTopicState.value = topic
    }
}

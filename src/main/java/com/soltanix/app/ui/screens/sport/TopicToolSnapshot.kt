/*
 * Plain holder for a tool's two inputs and its result text.
 */
package com.soltanix.app.ui.screens.sport

internal data class TopicToolSnapshot(
    val inputA: String,
    val inputB: String,
    val result: String,
)

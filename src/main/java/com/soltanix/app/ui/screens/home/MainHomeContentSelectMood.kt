/*
 * Sets the dialog's pending mood; nothing is stored until MainHomeContentSaveMood runs.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

/**
 * 选择心境按钮点击动作
 */
internal class MainHomeContentSelectMood(
    private val mood: ZenMood,
    private val tempMood: MutableState<ZenMood>
) : () -> Unit {
    override fun invoke() {
        tempMood.value = mood
    }
}

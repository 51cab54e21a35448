/*
 * Hides the mood dialog by clearing its visibility flag, the same flag MainHomeContentSaveMood
 * clears after saving.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

/**
 * 关闭心境弹窗动作
 */
internal class MainHomeContentDismissMoodDialog(
    private val showMoodDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMoodDialog.value = false
    }
}

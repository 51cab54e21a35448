/*
 * Resets the video dialog state by hiding the dialog and blanking the URL together, each time it
 * is invoked.
 */
package com.soltanix.app.ui.screens.question

import androidx.compose.runtime.MutableState

/**
 * 关闭视频对话框并清空当前视频地址
 */
private class CloseVideoDialogAction(
    private val showVideoDialog: MutableState<Boolean>,
    private val currentVideoUrl: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        showVideoDialog.value = false
        currentVideoUrl.value = ""
    }
}

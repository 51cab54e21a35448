/*
 * Built by ProblemColumnContent as the play button's click action: copies the message's video URL
 * into shared state, then raises the video dialog flag.
 */
package com.soltanix.app.ui.screens.customer

import androidx.compose.runtime.MutableState
import com.soltanix.app.data.model.CustomerMessage

internal class OpenProblemVideo(
    private val message: CustomerMessage,
    private val selectedVideoUrl: MutableState<String>,
    private val showVideoDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedVideoUrl.value = message.video
        showVideoDialog.value = true
    }
}

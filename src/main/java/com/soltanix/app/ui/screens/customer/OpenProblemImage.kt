/*
 * Built by ProblemColumnContent as the problem image's click action: copies the message's image
 * URL into shared state, then raises the image dialog flag.
 */
package com.soltanix.app.ui.screens.customer

import androidx.compose.runtime.MutableState
import com.soltanix.app.data.model.CustomerMessage

internal class OpenProblemImage(
    private val message: CustomerMessage,
    private val selectedImageUrl: MutableState<String>,
    private val showImageDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedImageUrl.value = message.image
        showImageDialog.value = true
    }
}

/*
 * Hides the image dialog by setting its shared flag false; usable as a click callback.
 */
package com.soltanix.app.ui.screens.customer

import androidx.compose.runtime.MutableState

class CloseImageDialogAction(private val showImageDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showImageDialog.value = false
    }
}

package com.soltanix.app.ui.screens.poverty

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class OpenDocumentPicker(
    private val documentPickerLauncher: ManagedActivityResultLauncher<String, Uri>
) : () -> Unit {
    override fun invoke() {
        documentPickerLauncher.launch("*/*")
    }
}

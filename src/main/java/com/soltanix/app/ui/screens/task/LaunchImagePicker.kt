/*
 * Wraps an activity-result launcher as a plain callback that opens the system content picker for
 * any image type.
 */
package com.soltanix.app.ui.screens.task

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

class LaunchImagePicker(
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        imagePickerLauncher.launch("image/*")
    }
}

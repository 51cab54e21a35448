/*
 * Supplies the upload button's content as a RowScope composable that reads a submitting flag.
 * Because the MutableState is read during composition, any change to the flag recomposes the
 * label, swapping between the text and a 24dp white spinner.
 */
package com.soltanix.app.ui.screens.task

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class UploadButtonLabel(
    private val isSubmitting: MutableState<Boolean>,
) {
    @Composable
    operator fun RowScope.invoke() {
        if (isSubmitting.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = Color.White,
            )
        } else {
            Text(
                text = "上传任务",
                fontSize = 16.sp,
            )
        }
    }
}

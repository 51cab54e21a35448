/*
 * Renders the inside of a download button within a row: a percentage while a download runs,
 * otherwise an icon, a small gap and a label. Both values are fixed when the instance is built, so
 * showing new progress needs a new instance.
 */
package com.soltanix.app.ui.screens.task

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class DailyTaskCardDownloadLabel(
    private val isDownloading: Boolean,
    private val downloadProgress: Int
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        if (isDownloading) {
            // Progress is shown exactly as passed, with no clamping; for example 42 renders as
            // "42%".
            Text(text = "$downloadProgress%", color = Color(0xFF666666), fontSize = 10.sp)
        } else {
            Icon(
                imageVector = Icons.Filled.Download,
                contentDescription = "下载视频",
                modifier = Modifier.size(14.dp),
                tint = Color(0xFF666666)
            )
            Spacer(modifier = Modifier.size(2.dp))
            Text(text = "下载视频", color = Color.Blue, fontSize = 10.sp)
        }
    }
}

/*
 * Composable row content that shows a fixed minute count as white text followed by a unit suffix.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal class MinutesLabel(
    private val minutes: Int,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // softWrap off and maxLines 1 keep the label on a single line, and the copied style
        // overrides labelMedium's size with 14sp.
        Text(
            text = "${minutes}分钟",
            color = Color.White,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium.copy(fontSize = 14.sp),
        )
    }
}

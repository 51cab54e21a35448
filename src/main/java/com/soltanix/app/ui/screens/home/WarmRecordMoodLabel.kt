/*
 * Shows a mood's warm name as 14sp text in a row, white when selected and in the primary text
 * token colour otherwise.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.soltanix.app.ui.design.DesignTokens

private class WarmRecordMoodLabel(
    private val mood: ZenMood,
    private val selected: Boolean
) {

    @Composable
    operator fun RowScope.invoke() {
        Text(
            mood.warmName(),
            color = if (selected) Color.White else DesignTokens.Color.textPrimary,
            fontSize = 14.sp
        )
    }
}

/*
 * Composable content for a mood button that shows the mood's display name in labelMedium, white
 * when selected and in the primary text color otherwise.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.soltanix.app.ui.design.DesignTokens

/**
 * 心境按钮文字
 */
internal class MainHomeContentMoodLabel(
    private val mood: ZenMood,
    private val selected: Boolean
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Selected is fixed at construction, so changing the highlighted mood needs a new label
        // instance.
        Text(
            text = mood.displayName,
            color = if (selected) Color.White else DesignTokens.Color.textPrimary,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/*
 * Composable content for a good-deed type button that shows the type's display name in the theme's
 * labelMedium style, drawn white when selected and in the primary text color otherwise.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.soltanix.app.ui.design.DesignTokens

/**
 * 善行类型按钮文字
 */
internal class MainHomeContentGoodDeedTypeLabel(
    private val type: ZenGoodDeedType,
    private val selected: Boolean
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Selected is fixed when the instance is built, so the color changes only when a new label
        // is created with the new selection.
        Text(
            text = type.displayName,
            color = if (selected) Color.White else DesignTokens.Color.textPrimary,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/*
 * Composable row content that shows a small sun icon tinted with the primary design color, then a
 * 6dp gap, then the current mood's display name.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.soltanix.app.ui.design.DesignTokens

internal class ZenMoodLabel(
    private val mood: ZenMood?,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // A null contentDescription marks the icon as decorative for accessibility services, and
        // the text beside it carries the meaning.
        Icon(
            imageVector = Icons.Default.WbSunny,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = DesignTokens.Color.primary,
        )
        Spacer(Modifier.width(6.dp))
        // When no mood is set, a fixed placeholder prompt appears, so the label is never empty.
        Text(mood?.displayName ?: "记录心情", color = DesignTokens.Color.textPrimary, style = MaterialTheme.typography.labelMedium)
    }
}

/*
 * Renders the current value of the shared resultText state as padded, semibold, status-coloured
 * text inside a column. It reads the MutableState during composition, so it recomposes whenever an
 * action writes a new result.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.soltanix.app.ui.design.DesignTokens

internal class ToolBottomSheetResultText(
    private val resultText: MutableState<String>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        // The colour comes from DesignTokens while the type style comes from the Material theme,
        // so a theme change alters the text size but not this colour.
        Text(
                                        text = resultText.value,
                                        modifier = Modifier.padding(12.dp),
                                        color = DesignTokens.Color.statusInfo,
                                        fontWeight = FontWeight.SemiBold,
                                        style = MaterialTheme.typography.bodyMedium
                                    )
    }
}

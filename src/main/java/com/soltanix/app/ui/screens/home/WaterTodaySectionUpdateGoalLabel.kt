/*
 * Draws a white text label in a row, choosing its wording from the target fixed at construction,
 * so a changed target needs a new instance.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class WaterTodaySectionUpdateGoalLabel(
    private val target: Int
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(p1: RowScope) {
        // A positive target shows the update wording, while zero or a negative target shows the
        // set-a-goal wording.
        Text(
                                            text = if (target > 0) "更新目标" else "设置饮水目标",
                                            color = Color.White
                                        )
    }
}

/*
 * Defines fixed composable lambdas that each draw one Text with a set caption, for a caller to
 * pass straight into a button's content slot instead of writing its own lambda. Most have a
 * RowScope receiver, which matches a Material button's content parameter. Where no color is given,
 * the Text uses the content color that its surrounding component supplies.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.soltanix.app.ui.design.DesignTokens

internal val SaveLabel: @Composable RowScope.() -> Unit = {
    Text("保存")
}

/**
 * This is the one label without a RowScope receiver, so it suits a plain composable slot rather
 * than a button's row content.
 */
internal val AddMedicationPlanLabel: @Composable () -> Unit = {
    Text("添加用药方案", color = DesignTokens.Color.textPrimary)
}

internal val AddMedicationTimeLabel: @Composable RowScope.() -> Unit = {
    Text("添加用药时间")
}

internal val CancelLabel: @Composable RowScope.() -> Unit = {
    Text("取消")
}

internal val WhiteSaveLabel: @Composable RowScope.() -> Unit = {
    Text("保存", color = Color.White)
}

/**
 * The mark-missed button's label, in the error status token with labelMedium, unlike the theme's default
 * label look.
 */
internal val MarkMissedLabel: @Composable RowScope.() -> Unit = {
    Text(
        "\u5a55\u5fd4\u6e47",
        color = DesignTokens.Color.statusError,
        style = MaterialTheme.typography.labelMedium
    )
}

internal val DeleteLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "删除",
        color = Color.White,
        style = MaterialTheme.typography.labelMedium
    )
}

internal val ClearLabel: @Composable RowScope.() -> Unit = {
    Text("清空", color = DesignTokens.Color.statusError)
}

internal val AddGlassLabel: @Composable RowScope.() -> Unit = {
    Text("+一杯水", color = Color.White)
}

internal val LogTodayWaterLabel: @Composable RowScope.() -> Unit = {
    Text("录入今日饮水",
        color = DesignTokens.Color.primary)
}

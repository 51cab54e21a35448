/*
 * Lists the four home tools. The key identifies each tool in stored preference keys, and the
 * title, subtitle and icon describe it on screen.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Medication
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Renaming a key orphans that tool's saved data; declaration order decides which tool is reported
 * as first incomplete.
 */
enum class HomeToolType(
    val key: String,
    val title: String,
    val subtitle: String,
    val icon: ImageVector
) {
    BMI("bmi", "BMI计算", "体重状态评估", Icons.AutoMirrored.Filled.TrendingUp),
    WATER("water", "饮水目标", "每日喝水建议", Icons.Default.Medication),
    STEP("step", "步数换算", "里程转步数", Icons.Default.Check),
    SLEEP("sleep", "睡眠建议", "按年龄推荐", Icons.Default.Close)
}

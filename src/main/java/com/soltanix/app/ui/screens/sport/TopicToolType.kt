/*
 * The four topic tools, each paired with its display title.
 */
package com.soltanix.app.ui.screens.sport

internal enum class TopicToolType(val title: String) {
    HEART_RATE("目标心率计算"),
    WATER("饮水目标计算"),
    SLEEP("睡眠时长计算"),
    BMI("BMI状态评估"),
}

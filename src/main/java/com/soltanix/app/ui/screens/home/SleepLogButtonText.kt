/*
 * Shows a white label for the sleep log button; reading the state while composing means it
 * switches to the edit wording once today's hours become positive.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

@Composable
internal fun RowScope.SleepLogButtonText(todayHours: MutableState<Double>) {
    Text(if (todayHours.value > 0) "修改昨晚睡眠" else "记录昨晚睡眠", color = Color.White)
}

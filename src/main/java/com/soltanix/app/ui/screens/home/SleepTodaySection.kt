/*
 * Shows the sleep card: a goal range tied to age, last night's hours, seven-day stats with a
 * suggestion, and two buttons that open dialogs for entering age or logging hours. All state is
 * local and read once from HealthStore. Each dialog is driven by its own boolean state. Its save
 * action receives the same MutableState objects (input text, goal, hours and dialog flag), so it
 * can write results back and close the dialog, which recomposes the card.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.soltanix.app.ui.design.DesignTokens
import java.util.Locale
import kotlin.math.roundToInt

/** The sleep goal from age, last night's hours and the 7-day stats. */
@Composable
internal fun SleepTodaySection() {
    val context = LocalContext.current
    // A missing goal becomes SleepGoal(0, 0.0, 0.0). The zero targetMinHours is then read below as
    // "no goal set".
    val goal = remember { mutableStateOf(HealthStore.getSleepGoal(context) ?: SleepGoal(0, 0.0, 0.0)) }
    val todayHours = remember { mutableStateOf(HealthStore.getTodaySleepHours(context)) }
    val showGoalDialog = remember { mutableStateOf(false) }
    val showLogDialog = remember { mutableStateOf(false) }
    // The age field is prefilled only when a positive age is saved; otherwise it starts empty.
    val ageInput = remember { mutableStateOf(goal.value.age.takeIf { it > 0 }?.toString() ?: "") }
    // The hours field always starts empty rather than showing the logged value.
    val hoursInput = remember { mutableStateOf("") }

    HomeSectionCard("睡眠") {
        val g = goal.value
        // A positive targetMinHours is the test for a set goal. For example, 7.0 and 9.0 display
        // as "7-9".
        Text(
            if (g.targetMinHours > 0) {
                "目标 ${fmt(g.targetMinHours)}-${fmt(g.targetMaxHours)} 小时（${g.age} 岁）"
            } else {
                "尚未设置睡眠目标"
            },
            color = DesignTokens.Color.textPrimary
        )
        // Zero means nothing has been logged, so the prompt text is shown instead of a number.
        Text(
            if (todayHours.value > 0) "昨晚睡了 ${fmt(todayHours.value)} 小时" else "还没有记录昨晚睡眠",
            color = DesignTokens.Color.textPrimary
        )
        // Keyed on the hours value and the goal (a data-class value compared with equals), so
        // saving either dialog refetches the stats.
        val stats = remember(todayHours.value, g) { HealthStore.getSleepStats(context, 7) }
        Text(
            "近7天达标率 ${(stats.completionRate * 100).roundToInt()}% · 平均 ${fmt(stats.averageSleep)} 小时",
            color = DesignTokens.Color.textSecondary
        )
        Text(stats.suggestion, color = DesignTokens.Color.textSecondary)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = SleepGoalDialogOpen(showGoalDialog)) { SleepGoalButtonText(g.targetMinHours) }
            Button(onClick = SleepLogDialogOpen(showLogDialog)) { SleepLogButtonText(todayHours) }
        }
    }

    // The dialog is composed only while its flag is true, on top of the card, which stays in the
    // tree.
    if (showGoalDialog.value) {
        AlertDialog(
            onDismissRequest = SleepGoalDialogDismiss(showGoalDialog),
            title = { Text("睡眠目标") },
            text = {
                OutlinedTextField(ageInput.value, AgeInputFilter(ageInput), label = { Text("年龄") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true)
            },
            confirmButton = {
                TextButton(
                    onClick = SaveSleepGoalAction(context, ageInput, goal, todayHours, showGoalDialog),
                    content = SaveLabel
                )
            },
            dismissButton = {
                TextButton(onClick = SleepGoalDialogDismiss(showGoalDialog), content = CancelLabel)
            }
        )
    }
    // The log dialog uses a decimal keyboard. Its save action gets hoursInput, todayHours and the
    // flag to update the display and close.
    if (showLogDialog.value) {
        AlertDialog(
            onDismissRequest = SleepLogDialogDismiss(showLogDialog),
            title = { Text("昨晚睡眠") },
            text = {
                OutlinedTextField(hoursInput.value, HoursInputFilter(hoursInput), label = { Text("睡眠时长（小时）") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), singleLine = true)
            },
            confirmButton = {
                TextButton(
                    onClick = SaveSleepHoursAction(context, hoursInput, todayHours, showLogDialog),
                    content = SaveLabel
                )
            },
            dismissButton = { TextButton(onClick = SleepLogDialogDismiss(showLogDialog), content = CancelLabel) }
        )
    }
}

/**
 * Formats with one decimal in the US locale, so the separator is always a dot, then drops a
 * trailing ".0". For example, 6.04 becomes "6.0" and then "6", while 7.46 becomes "7.5".
 */
private fun fmt(hours: Double): String = String.format(Locale.US, "%.1f", hours).removeSuffix(".0")

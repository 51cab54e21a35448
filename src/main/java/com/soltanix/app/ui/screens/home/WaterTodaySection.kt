/*
 * Shows today's water card: intake against a target, seven-day completion and streak with a
 * suggestion, a one-cup add button, and dialogs for typing an amount or for setting the goal from
 * weight and exercise minutes. State is local and read once from HealthStore. Each action object
 * gets the MutableStates it needs (inputs, goal, total and dialog flag) and writes back through
 * them, which recomposes the card. The stats are refetched whenever today's total or the target
 * changes.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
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
import kotlin.math.roundToInt

/** Today's water against the goal, a cup at a time or a typed amount, and the 7-day stats. */
@Composable
internal fun WaterTodaySection() {
    val context = LocalContext.current
    // A missing goal becomes zeros. A targetMl of 0 is then shown as "no goal set".
    val goal = remember { mutableStateOf(HealthStore.getWaterGoal(context) ?: WaterGoal(0.0, 0, 0)) }
    val todayTotal = remember { mutableStateOf(HealthStore.getTodayWaterTotal(context)) }
    val showGoalDialog = remember { mutableStateOf(false) }
    val showLogDialog = remember { mutableStateOf(false) }
    // The field is prefilled only with a positive weight, using Double's toString, so 60.0 appears
    // as "60.0". Exercise minutes follow the same rule below.
    val weightInput = remember { mutableStateOf(goal.value.weightKg.takeIf { it > 0 }?.toString() ?: "") }
    val exerciseInput = remember { mutableStateOf(goal.value.exerciseMinutes.takeIf { it > 0 }?.toString() ?: "") }
    // The amount field always starts empty.
    val logInput = remember { mutableStateOf("") }
    // Read on every recomposition, so a newly saved goal shows at once.
    val target = goal.value.targetMl

    HomeSectionCard("今日饮水") {
        // With 800 drunk and a target of 2000, the card reads "800 / 2000 ml".
        Text(
            if (target > 0) "已喝 ${todayTotal.value} / $target ml" else "已喝 ${todayTotal.value} ml，尚未设置目标",
            color = DesignTokens.Color.textPrimary
        )
        // Keyed on the total and the target, so adding water or saving a goal refetches the
        // seven-day stats.
        val stats = remember(todayTotal.value, target) { HealthStore.getWaterStats(context, 7) }
        Text(
            "近7天达标率 ${(stats.completionRate * 100).roundToInt()}% · 连续 ${stats.streakDays} 天",
            color = DesignTokens.Color.textSecondary
        )
        Text(stats.suggestion, color = DesignTokens.Color.textSecondary)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The one-cup button works directly on todayTotal without opening a dialog.
            Button(onClick = WaterTodaySectionAddIntake(context, todayTotal), content = AddGlassLabel)
            OutlinedButton(onClick = WaterTodaySectionLogDialogOpen(showLogDialog), content = LogTodayWaterLabel)
        }
        Button(
            onClick = WaterTodaySectionGoalDialogOpen(showGoalDialog),
            content = { WaterTodaySectionUpdateGoalLabel(target)(this) }
        )
    }

    // SaveWaterGoal receives both inputs, goal, todayTotal and the flag, so it can update the
    // display and close the dialog.
    if (showGoalDialog.value) {
        AlertDialog(
            onDismissRequest = CloseGoalDialog(showGoalDialog),
            title = { Text("饮水目标") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        weightInput.value,
                        WeightInputFilter(weightInput),
                        label = { Text("体重（kg）") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true
                    )
                    OutlinedTextField(
                        exerciseInput.value,
                        ExerciseInputFilter(exerciseInput),
                        label = { Text("运动（分钟）") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = SaveWaterGoal(context, weightInput, exerciseInput, goal, todayTotal, showGoalDialog),
                    content = SaveLabel
                )
            },
            dismissButton = { TextButton(onClick = CloseGoalDialog(showGoalDialog), content = CancelLabel) }
        )
    }
    // AddWaterIntake gets the typed text, the total and the flag, so it can add the amount and
    // close.
    if (showLogDialog.value) {
        AlertDialog(
            onDismissRequest = CloseLogDialog(showLogDialog),
            title = { Text("录入饮水量") },
            text = {
                OutlinedTextField(logInput.value, LogInputFilter(logInput), label = { Text("饮水量（ml）") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true)
            },
            confirmButton = {
                TextButton(
                    onClick = AddWaterIntake(context, logInput, todayTotal, showLogDialog),
                    content = SaveLabel
                )
            },
            dismissButton = { TextButton(onClick = CloseLogDialog(showLogDialog), content = CancelLabel) }
        )
    }
}

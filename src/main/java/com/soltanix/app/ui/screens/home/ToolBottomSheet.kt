/*
 * Holds the home tool UI: a two-column grid of tool types, a daily-plan card with shortcuts, and a
 * bottom sheet where one tool takes one or two text inputs and computes a result. The sheet seeds
 * its inputs and last result from the HomeToolStore snapshot for the chosen tool. It picks labels,
 * input handlers and an action object by tool type, and the action objects receive the shared
 * MutableStates so they can set the result or the error text. persistResult is the common success
 * path: it writes to the store, updates the sheet state and then calls onToolSaved so the caller
 * can refresh.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.soltanix.app.ui.design.DesignTokens

/**
 * Stores a tool's inputs and result, marks the tool done today and remembers it as the last one.
 */
internal fun persistResult(
    context: Context,
    tool: HomeToolType,
    onToolSaved: () -> Unit,
    resultText: MutableState<String>,
    errorText: MutableState<String>,
    inputA: MutableState<String>,
    inputB: MutableState<String>,
    value: String
) {
    // The snapshot stores the inputs exactly as they are at save time, next to the computed value.
    HomeToolStore.saveToolSnapshot(context, tool, inputA.value, inputB.value, value)
    HomeToolStore.markToolCompletedToday(context, tool)
    HomeToolStore.setLastTool(context, tool)
    // Clearing errorText hides any earlier validation message. onToolSaved runs last, after the
    // sheet state is set.
    resultText.value = value
    errorText.value = ""
    onToolSaved()
}

/** The four quick tools; a done one is marked "今日已完成". */
@Composable
internal fun QuickToolGrid(completed: Set<HomeToolType>, onToolClick: (HomeToolType) -> Unit) {
    HomeSectionCard("健康小工具") {
        // chunked(2) makes rows of two cards. The when in ToolBottomSheet names four tool types
        // with no else branch, so this gives two full rows, each card sharing the width through
        // weight(1f).
        HomeToolType.entries.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach { type ->
                    Card(
                        modifier = Modifier.weight(1f).clickable(onClick = QuickToolClick(onToolClick, type)),
                        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.pageBackground)
                    ) {
                        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                type.icon,
                                contentDescription = null,
                                tint = DesignTokens.Color.primary,
                                modifier = Modifier.size(20.dp)
                            )
                            Column(modifier = Modifier.padding(start = 8.dp)) {
                                Text(type.title, color = DesignTokens.Color.textPrimary)
                                // A tool counts as done only when it is in the completed set
                                // passed in by the caller.
                                Text(
                                    if (type in completed) "今日已完成" else type.subtitle,
                                    color = DesignTokens.Color.textSecondary
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/** The day's progress, with a button to the first unfinished tool and one to the last used. */
@Composable
internal fun TodayPlanCard(
    progress: HomeToolProgress,
    firstIncomplete: HomeToolType?,
    lastTool: HomeToolType?,
    onOpenTool: (HomeToolType) -> Unit
) {
    HomeSectionCard("今日计划") {
        // The denominator is the number of tool types, so it reads like "2/4".
        val tools = "${progress.completedTools}/${HomeToolType.entries.size}"
        Text(
            "签到 ${progress.checkInCount} 次 · 工具 $tools · 阅读 ${progress.readArticles} 篇",
            color = DesignTokens.Color.textPrimary
        )
        Text(
            if (progress.pendingCount > 0) "还有 ${progress.pendingCount} 项待完成" else "今日计划已全部完成",
            color = DesignTokens.Color.textSecondary
        )
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // With no unfinished tool, the button falls back to BMI and its label switches to the
            // "again" wording.
            Button(onClick = { onOpenTool(firstIncomplete ?: HomeToolType.BMI) }) {
                TodayPlanPrimaryButtonText(firstIncomplete?.let { "去完成：${it.title}" } ?: "再做一次")
            }
            // The second button appears only when a last tool is known.
            lastTool?.let { tool ->
                OutlinedButton(onClick = { onOpenTool(tool) }) { TodayPlanSecondaryButtonText("上次：${tool.title}") }
            }
        }
    }
}

/** One tool's inputs, its action and the result, in a bottom sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ToolBottomSheet(tool: HomeToolType, onDismiss: () -> Unit, onToolSaved: () -> Unit) {
    val context = LocalContext.current
    // Every state here is keyed on tool. Switching tools reloads the snapshot and resets all
    // fields, while the same tool keeps typed text across recompositions.
    val snapshot = remember(tool) { HomeToolStore.getToolSnapshot(context, tool) }
    val inputA = remember(tool) { mutableStateOf(snapshot.inputA) }
    val inputB = remember(tool) { mutableStateOf(snapshot.inputB) }
    val resultText = remember(tool) { mutableStateOf(snapshot.resultText) }
    // The error is never restored from the snapshot and always starts empty.
    val errorText = remember(tool) { mutableStateOf("") }
    // SLEEP has no second label, and that null hides the second field below.
    val (labelA, labelB) = when (tool) {
        HomeToolType.BMI -> "身高（cm）" to "体重（kg）"
        HomeToolType.WATER -> "体重（kg）" to "运动量（分钟）"
        HomeToolType.STEP -> "里程（km）" to "步幅（cm，默认70）"
        HomeToolType.SLEEP -> "年龄" to null
    }
    // Each Triple holds the field A handler, the field B handler (null for SLEEP) and the button
    // action. STEP and SLEEP share ToolInputAUpdate for field A. SLEEP still passes inputB to its
    // action.
    val (onInputA, onInputB, action) = when (tool) {
        HomeToolType.BMI -> Triple(
            ToolBottomSheetBmiInputAChanged(inputA), ToolBottomSheetBmiInputBChanged(inputB),
            ToolBottomSheetBmiAction(inputA, inputB, errorText, context, tool, onToolSaved, resultText)
        )
        HomeToolType.WATER -> Triple(
            ToolBottomSheetWaterInputAChanged(inputA), ToolBottomSheetWaterInputBChanged(inputB),
            ToolBottomSheetWaterAction(inputA, inputB, errorText, context, tool, onToolSaved, resultText)
        )
        HomeToolType.STEP -> Triple(
            ToolInputAUpdate(inputA), ToolBottomSheetStepsInputBChanged(inputB),
            ToolBottomSheetStepsAction(inputA, inputB, errorText, context, tool, onToolSaved, resultText)
        )
        HomeToolType.SLEEP -> Triple(
            ToolInputAUpdate(inputA), null,
            ToolBottomSheetSleepAction(inputA, errorText, context, tool, onToolSaved, resultText, inputB)
        )
    }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(tool.title, color = DesignTokens.Color.textPrimary)
            OutlinedTextField(
                value = inputA.value,
                onValueChange = onInputA,
                label = { Text(labelA) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // Both nulls are checked, so the second field appears only for BMI, WATER and STEP.
            if (labelB != null && onInputB != null) {
                OutlinedTextField(
                    value = inputB.value,
                    onValueChange = onInputB,
                    label = { Text(labelB) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            if (errorText.value.isNotEmpty()) Text(errorText.value, color = DesignTokens.Color.statusError)
            // The click runs the chosen action. Its outcome shows only through errorText or
            // resultText.
            Button(onClick = action, modifier = Modifier.fillMaxWidth()) { Text("计算并保存") }
            // Because resultText is seeded from the snapshot, a result saved earlier shows as soon
            // as the sheet opens.
            if (resultText.value.isNotEmpty()) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.statusInfoContainer),
                    content = { ToolBottomSheetResultText(resultText)(this) }
                )
            }
        }
    }
}

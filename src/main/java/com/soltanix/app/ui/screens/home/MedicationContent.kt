/*
 * Renders the medication part of the home screen as two cards. The first shows today's dose list
 * with taken and missed buttons under a summary line. The second lists the plans sorted by name,
 * each with a delete button, followed by an add link and seven-day figures. Tasks and plans live
 * in local Compose state, seeded from MedicationStore on first composition and reloaded whenever
 * refreshToken changes. Every button goes through the store and then replaces the affected state
 * with what the store returns, so the cards always show the store's current lists.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.soltanix.app.ui.design.DesignTokens
import kotlin.math.roundToInt

/** Today's doses with taken / missed, the plans by name with delete, and the 7-day stats. */
@Composable
internal fun MedicationContent(navController: NavController, refreshToken: Int) {
    val context = LocalContext.current
    // remember has no key here, so the store is read only on first composition; later reloads come
    // from the effect below or from button callbacks.
    var tasks by remember { mutableStateOf(MedicationStore.getTodayTasks(context)) }
    var plans by remember { mutableStateOf(MedicationStore.getPlans(context)) }
    // The effect also runs on first composition, which rereads what remember just loaded, and it
    // runs again only when refreshToken takes a new value.
    LaunchedEffect(refreshToken) {
        tasks = MedicationStore.getTodayTasks(context)
        plans = MedicationStore.getPlans(context)
    }
    // Derived again on every recomposition. For example, four tasks with two taken, one missed and
    // one pending give "2/4" and one missed. nextLabel comes from the first pending task in list
    // order and is an empty string when none is pending; an empty list gives 0/0.
    val summary = MedicationDailySummary(
        total = tasks.size,
        taken = tasks.count { it.status == MedicationStatus.TAKEN },
        missed = tasks.count { it.status == MedicationStatus.MISSED },
        nextLabel = tasks.firstOrNull { it.status == MedicationStatus.PENDING }
            ?.let { "${it.time} ${it.medicineName}" } ?: ""
    )

    HomeSectionCard(MedicationStore.getTodayLabel()) {
        Text("今日用药 ${summary.taken}/${summary.total}，漏服 ${summary.missed}", color = DesignTokens.Color.textPrimary)
        if (summary.nextLabel.isNotEmpty()) Text("下一次：${summary.nextLabel}", color = DesignTokens.Color.textSecondary)
        tasks.forEach { task ->
            Column {
                Text(
                    "${task.time} ${task.medicineName} ${task.dosageValue}${task.dosageUnit} ${task.intakeMethod}",
                    color = DesignTokens.Color.textPrimary
                )
                when (task.status) {
                    // Only pending tasks get buttons. The list returned by updateTaskStatus
                    // replaces the whole tasks state, which updates the summary and re-keys the
                    // stats below.
                    MedicationStatus.PENDING -> Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(
                            onClick = {
                                tasks = MedicationStore.updateTaskStatus(context, task, MedicationStatus.TAKEN)
                            }
                        ) { Text("已服用") }
                        OutlinedButton(
                            onClick = {
                                tasks = MedicationStore.updateTaskStatus(context, task, MedicationStatus.MISSED)
                            },
                            content = MarkMissedLabel
                        )
                    }
                    MedicationStatus.TAKEN -> {
                        // A null actualTime leaves just the label.
                        Text("已服用 ${task.actualTime ?: ""}", color = DesignTokens.Color.textSecondary)
                    }
                    MedicationStatus.MISSED -> Text("已漏服", color = DesignTokens.Color.statusError)
                }
            }
        }
    }
    HomeSectionCard("用药方案") {
        // Both lists are reloaded after a delete so that both cards match the store. Reassigning
        // tasks also invalidates the remember(tasks) values below.
        val onDeletePlan: (MedicationPlan) -> Unit = { plan ->
            MedicationStore.deletePlan(context, plan.id)
            plans = MedicationStore.getPlans(context)
            tasks = MedicationStore.getTodayTasks(context)
        }
        // The sort happens at display time only; the order held in the plans state is left
        // unchanged.
        plans.sortedWith(MedicationPlanNameComparator()).forEach { plan ->
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(plan.medicineName, color = DesignTokens.Color.textPrimary)
                    Text(
                        "${plan.frequencyType.displayName} · ${plan.timeSlots.joinToString("、") { it.time }}",
                        color = DesignTokens.Color.textSecondary
                    )
                }
                Button(
                    onClick = MedicationPlanListDeleteAction(onDeletePlan, plan),
                    colors = ButtonDefaults.buttonColors(containerColor = DesignTokens.Color.statusError),
                    content = DeleteLabel
                )
            }
        }
        TextButton(onClick = { navController.navigate("add_medication_plan") }) { AddMedicationPlanLabel() }
        // Keyed on tasks, so the seven-day query reruns only when the task list changes (a status
        // click, a delete or a refresh), not on every recomposition.
        val stats = remember(tasks) { MedicationStore.getStats(context, 7) }
        val names = remember(tasks) { MedicationStore.getMedicineNames(context, 7) }
        // The rate is scaled and rounded, so 0.857 shows as 86%.
        Text(
            "近7天按时服药 ${(stats.completionRate * 100).roundToInt()}% · 连续 ${stats.streakDays} 天",
            color = DesignTokens.Color.textSecondary
        )
        if (names.isNotEmpty()) Text("药品：${names.joinToString("、")}", color = DesignTokens.Color.textSecondary)
    }
}

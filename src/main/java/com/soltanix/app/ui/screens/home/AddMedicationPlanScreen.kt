/*
 * Collects a new medication plan through a form of text fields and filter chips, with each value
 * kept in its own remembered MutableState. The Save button's click handler comes from
 * AddMedicationPlanSaveAction, which receives the same states, in the same order, that savePlan
 * takes. savePlan checks the name, the dosage, any pending time text and the weekly days in that
 * order. It stops with an error toast at the first failure; otherwise it builds a MedicationPlan,
 * stores it through MedicationStore.addOrUpdatePlan and calls onPlanSaved. Time slots collect in a
 * list through the add-time button. The screen's onPlanSaved flags the previous back-stack entry
 * for a reload and pops back.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.soltanix.app.ui.components.TopAppBarWithBack
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.utils.ToastUtils

/** Calendar.DAY_OF_WEEK values, Sunday = 1, with their labels. */
private val weekdayLabels = listOf(2 to "一", 3 to "二", 4 to "三", 5 to "四", 6 to "五", 7 to "六", 1 to "日")

/**
 * Validates the form and stores the plan; a time typed but not yet added counts as one more slot.
 */
internal fun savePlan(
    context: Context,
    onPlanSaved: () -> Unit,
    dosageValue: MutableState<String>,
    planName: MutableState<String>,
    timeSlots: MutableState<List<MedicationTimeSlot>>,
    timeText: MutableState<String>,
    selectedPeriod: MutableState<MedicationTimePeriod>,
    frequencyType: MutableState<MedicationFrequencyType>,
    selectedWeekdays: MutableState<Set<Int>>,
    dosageUnit: MutableState<String>,
    intakeMethod: MutableState<String>
) {
    // Trimming makes a name of only spaces fail the empty check below.
    val name = planName.value.trim()
    val dosage = dosageValue.value.toDoubleOrNull()
    // Text still in the time field that was never added with the add-time button.
    val pending = timeText.value.trim()
    // Each branch returns from savePlan through the toast call, so the first failing check ends
    // the save and later checks are not reached.
    when {
        name.isEmpty() -> return ToastUtils.showErrorToast(context, "请输入药品名称")
        dosage == null || dosage <= 0 -> return ToastUtils.showErrorToast(context, "请输入有效剂量")
        // An empty pending time is allowed here; only non-empty text that MedicationStore rejects
        // blocks the save.
        pending.isNotEmpty() && !MedicationStore.isValidTimeText(pending) ->
            return ToastUtils.showErrorToast(context, "请输入正确的时间，如 08:00")
        // Days are required only for WEEKLY. A selection left over after switching back to another
        // frequency is still stored below.
        frequencyType.value == MedicationFrequencyType.WEEKLY && selectedWeekdays.value.isEmpty() ->
            return ToastUtils.showErrorToast(context, "请选择每周服药的日期")
    }
    // The pending time is added under the currently selected period unless an added slot has the
    // same string. For example, slots [08:00] with pending "08:00" stay [08:00], and pending
    // "12:00" gives [08:00, 12:00]. Only the pending entry is checked, so repeats already added
    // through the button remain.
    val slots = timeSlots.value + listOfNotNull(
        pending.takeIf { it.isNotEmpty() && timeSlots.value.none { slot -> slot.time == it } }
            ?.let { MedicationTimeSlot(selectedPeriod.value, it) }
    )
    // This is reached when no slot was added and the time field is empty.
    if (slots.isEmpty()) return ToastUtils.showErrorToast(context, "请至少添加一个用药时间")
    // The id is the current time in milliseconds and the plan starts today with no end date.
    // dosage!! cannot throw because the null case already returned. Weekdays are sorted, so
    // tapping Friday then Monday stores [2, 6].
    MedicationStore.addOrUpdatePlan(
        context,
        MedicationPlan(
            id = System.currentTimeMillis(),
            medicineName = name,
            dosageValue = dosage!!,
            dosageUnit = dosageUnit.value.trim(),
            intakeMethod = intakeMethod.value.trim(),
            frequencyType = frequencyType.value,
            weekdays = selectedWeekdays.value.sorted(),
            timeSlots = slots,
            startDate = MedicationStore.todayKey(),
            endDate = null,
            isActive = true
        )
    )
    // The toast is shown before onPlanSaved, which on this screen leaves it.
    ToastUtils.showSuccessToast(context, "用药方案已保存")
    onPlanSaved()
}

/** Route add_medication_plan: a new plan; saving goes back and asks the home tab to reload. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AddMedicationPlanScreen(navController: NavController) {
    // Plain remember keeps the form across recompositions only. Unlike rememberSaveable, these
    // values are not restored after the activity is recreated.
    val context = LocalContext.current
    val planName = remember { mutableStateOf("") }
    val dosageValue = remember { mutableStateOf("") }
    // The unit and intake method start prefilled and stay editable; both are trimmed at save, and
    // empty values are accepted.
    val dosageUnit = remember { mutableStateOf("片") }
    val intakeMethod = remember { mutableStateOf("口服") }
    val frequencyType = remember { mutableStateOf(MedicationFrequencyType.DAILY) }
    // Holds Calendar.DAY_OF_WEEK numbers as listed in weekdayLabels.
    val selectedWeekdays = remember { mutableStateOf(emptySet<Int>()) }
    val timeSlots = remember { mutableStateOf(emptyList<MedicationTimeSlot>()) }
    val timeText = remember { mutableStateOf("") }
    val selectedPeriod = remember { mutableStateOf(MedicationTimePeriod.MORNING) }
    // The flag is set before popBackStack, while previousBackStackEntry is still the screen being
    // returned to. Without a previous entry, the flag is skipped but the pop still runs. The
    // trailing Unit makes the lambda () -> Unit instead of returning popBackStack's Boolean.
    val onPlanSaved = {
        navController.previousBackStackEntry?.savedStateHandle?.set("medication_need_refresh", true)
        navController.popBackStack()
        Unit
    }

    // The top bar's back arrow pops without saving anything.
    Scaffold(
        topBar = { TopAppBarWithBack(title = "添加用药方案", onBack = { navController.popBackStack() }) },
        containerColor = DesignTokens.Color.pageBackground
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            OutlinedTextField(
                planName.value,
                { planName.value = it },
                label = { Text("药品名称") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Every edit drops characters other than digits and dots, so pasting "2 片" leaves
                // "2". Several dots can survive, and such text is rejected at save.
                OutlinedTextField(
                    dosageValue.value,
                    { dosageValue.value = it.filter { c -> c.isDigit() || c == '.' } },
                    label = { Text("剂量") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    modifier = Modifier.weight(1f)
                )
                OutlinedTextField(
                    dosageUnit.value,
                    { dosageUnit.value = it },
                    label = { Text("单位") },
                    singleLine = true,
                    modifier = Modifier.weight(1f)
                )
            }
            OutlinedTextField(
                intakeMethod.value,
                { intakeMethod.value = it },
                label = { Text("服用方式") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Text("服药频率", color = DesignTokens.Color.textSecondary)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip per MedicationFrequencyType entry, with exactly one shown selected.
                MedicationFrequencyType.entries.forEach { type ->
                    FilterChip(
                        selected = frequencyType.value == type,
                        onClick = { frequencyType.value = type },
                        label = { Text(type.displayName) }
                    )
                }
            }
            // Hiding the day chips does not clear selectedWeekdays.
            if (frequencyType.value == MedicationFrequencyType.WEEKLY) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Chips run Monday to Sunday, so values go 2 to 7 and then 1.
                    weekdayLabels.forEach { (day, label) ->
                        val selected = day in selectedWeekdays.value
                        // selected is captured at composition, so a tap removes the day if it was
                        // shown selected and adds it otherwise.
                        FilterChip(
                            selected = selected,
                            onClick = {
                                selectedWeekdays.value =
                                    if (selected) selectedWeekdays.value - day else selectedWeekdays.value + day
                            },
                            label = { Text("周$label") }
                        )
                    }
                }
            }
            Text("用药时间", color = DesignTokens.Color.textSecondary)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The period applies to the next slot added and to the pending time at save.
                MedicationTimePeriod.entries.forEach { period ->
                    FilterChip(
                        selected = selectedPeriod.value == period,
                        onClick = { selectedPeriod.value = period },
                        label = { Text(period.displayName) }
                    )
                }
            }
            // Free text, checked only when the add-time button or Save is pressed.
            OutlinedTextField(
                timeText.value,
                { timeText.value = it },
                label = { Text("时间（如 08:00）") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A valid time is appended with the current period and the field is cleared;
                // invalid text stays in the field behind an error toast. Repeated times are not
                // filtered here.
                OutlinedButton(
                    onClick = {
                        val time = timeText.value.trim()
                        if (MedicationStore.isValidTimeText(time)) {
                            timeSlots.value = timeSlots.value + MedicationTimeSlot(selectedPeriod.value, time)
                            timeText.value = ""
                        } else {
                            ToastUtils.showErrorToast(context, "请输入正确的时间，如 08:00")
                        }
                    },
                    content = AddMedicationTimeLabel
                )
                // The clear button appears only when there is something to clear, and it removes
                // every slot at once.
                if (timeSlots.value.isNotEmpty()) {
                    TextButton(onClick = { timeSlots.value = emptyList() }, content = ClearLabel)
                }
            }
            // Slots are listed in the order they were added.
            timeSlots.value.forEach {
                Text("${it.timePeriod.displayName} ${it.time}", color = DesignTokens.Color.textPrimary)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { navController.popBackStack() }, content = CancelLabel)
                Button(
                    onClick = AddMedicationPlanSaveAction(
                        context,
                        onPlanSaved,
                        dosageValue,
                        planName,
                        timeSlots,
                        timeText,
                        selectedPeriod,
                        frequencyType,
                        selectedWeekdays,
                        dosageUnit,
                        intakeMethod
                    ),
                    content = WhiteSaveLabel
                )
            }
        }
    }
}

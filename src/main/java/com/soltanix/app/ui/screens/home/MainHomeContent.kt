/*
 * Shows the zen practice section: today's quote, a card for mood and good deeds, and a card for
 * practices, meditation and 7-day stats, plus a mood dialog and a good-deed dialog. Mood, good
 * deeds, completed practices and meditation minutes are read from ZenPracticeStore once into
 * remembered state. The MainHomeContent… helper functions build the click handlers and receive the
 * context and the MutableStates they concern. Mood editing works on tempMood, which is copied from
 * todayMood when the dialog opens. Cancelling therefore never touches todayMood here.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.soltanix.app.ui.design.DesignTokens
import java.util.Locale

/** Zen practice: today's quote, mood, good deeds, the four practices and meditation minutes. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun MainHomeContent() {
    val context = LocalContext.current
    // null when no mood is stored for today.
    val todayMood = remember { mutableStateOf(ZenPracticeStore.getMood(context)) }
    // The dialog's working choice, defaulting to CALM when no mood is stored.
    val tempMood = remember { mutableStateOf(todayMood.value ?: ZenMood.CALM) }
    val showMoodDialog = remember { mutableStateOf(false) }
    val todayGoodDeeds = remember { mutableStateOf(ZenPracticeStore.getGoodDeedEntries(context)) }
    val selectedGoodDeedType = remember { mutableStateOf(ZenGoodDeedType.SELF_CARE) }
    val goodDeedNote = remember { mutableStateOf("") }
    val showGoodDeedDialog = remember { mutableStateOf(false) }
    val todayPractices = remember { mutableStateOf(ZenPracticeStore.getCompletedPractices(context)) }
    val todayMeditationMinutes = remember { mutableStateOf(ZenPracticeStore.getMeditationMinutes(context)) }
    // Read on every recomposition of this content.
    val quote = ZenQuoteProvider.todayQuote

    HomeSectionCard("今日一句") {
        Text(quote.text, color = DesignTokens.Color.textPrimary)
        // The explanation line is left out when empty.
        if (quote.explain.isNotEmpty()) Text(quote.explain, color = DesignTokens.Color.textSecondary)
    }
    HomeSectionCard("心境与善行") {
        // Opening resets tempMood to the saved mood, or CALM, so a choice from a cancelled dialog
        // does not reappear.
        OutlinedButton(
            onClick = {
                tempMood.value = todayMood.value ?: ZenMood.CALM
                showMoodDialog.value = true
            },
            content = { ZenMoodLabel(todayMood.value)(this) }
        )
        Text("今日善行 ${todayGoodDeeds.value.size} 件", color = DesignTokens.Color.textPrimary)
        todayGoodDeeds.value.forEach {
            Text(
                "· ${it.type.displayName}${it.note?.let { note -> "：$note" } ?: ""}",
                color = DesignTokens.Color.textSecondary
            )
        }
        Button(onClick = MainHomeContentShowGoodDeedDialog(showGoodDeedDialog)) { Text("记录善行") }
    }
    HomeSectionCard("今日练习") {
        // Built once per composition and shared by every checkbox; ZenPracticeToggle pairs it with
        // each type.
        val onToggle = MainHomeContentPracticeToggled(context, todayPractices)
        ZenPracticeType.entries.forEach { type ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = type in todayPractices.value, onCheckedChange = ZenPracticeToggle(onToggle, type))
                Text(type.displayName, color = DesignTokens.Color.textPrimary)
            }
        }
        Text("今日冥想 ${todayMeditationMinutes.value} 分钟", color = DesignTokens.Color.textPrimary)
        val onMeditation = MainHomeContentMeditationLogged(context, todayMeditationMinutes, todayPractices)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Fixed meditation lengths of 5, 10 and 15 minutes, each with its own button.
            listOf(5, 10, 15).forEach { minutes ->
                Button(onClick = StartMeditation(onMeditation, minutes), content = { MinutesLabel(minutes)(this) })
            }
        }
        // Keyed on the three state values, so getStats reruns only after one of them changes. A
        // mood change does not trigger it.
        val stats = remember(todayPractices.value, todayMeditationMinutes.value, todayGoodDeeds.value) {
            ZenPracticeStore.getStats(context, 7)
        }
        // Locale.US always gives a dot as the decimal separator, with one digit: 12.34 becomes
        // "12.3".
        val averageMinutes = String.format(Locale.US, "%.1f", stats.averageMeditationMinutes)
        Text(
            "近7天练习 ${stats.activeDays} 天 · 善行 ${stats.totalGoodDeeds} 件 · 平均冥想 $averageMinutes 分钟",
            color = DesignTokens.Color.textSecondary
        )
    }

    // The mood dialog's dismiss handler gets only showMoodDialog, so an outside tap or Cancel just
    // closes it.
    if (showMoodDialog.value) {
        AlertDialog(
            onDismissRequest = MainHomeContentDismissMoodDialog(showMoodDialog),
            title = { Text("此刻心境") },
            text = {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    ZenMood.entries.forEach { mood ->
                        val selected = mood == tempMood.value
                        // Highlighting follows tempMood, the unsaved choice, not todayMood.
                        ChoiceButton(selected, MainHomeContentSelectMood(mood, tempMood)) {
                            MainHomeContentMoodLabel(mood, selected)(this)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = MainHomeContentSaveMood(context, tempMood, todayMood, showMoodDialog)) {
                    Text("保存")
                }
            },
            dismissButton = { TextButton(onClick = MainHomeContentDismissMoodDialog(showMoodDialog)) { Text("取消") } }
        )
    }
    // The show handler gets only showGoodDeedDialog, so the chosen type and note are not reset
    // when the dialog opens.
    if (showGoodDeedDialog.value) {
        AlertDialog(
            onDismissRequest = MainHomeContentDismissGoodDeedDialog(showGoodDeedDialog),
            title = { Text("记录善行") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        ZenGoodDeedType.entries.forEach { type ->
                            val selected = type == selectedGoodDeedType.value
                            ChoiceButton(selected, MainHomeContentSelectGoodDeedType(type, selectedGoodDeedType)) {
                                MainHomeContentGoodDeedTypeLabel(type, selected)(this)
                            }
                        }
                    }
                    // Edits go through a helper given goodDeedNote. The field is labelled
                    // optional.
                    OutlinedTextField(
                        goodDeedNote.value,
                        MainHomeContentGoodDeedNoteInput(goodDeedNote),
                        label = { Text("备注（选填）") }
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = MainHomeContentSaveGoodDeed(
                        context,
                        selectedGoodDeedType,
                        goodDeedNote,
                        todayGoodDeeds,
                        showGoodDeedDialog
                    )
                ) { Text("保存") }
            },
            dismissButton = {
                TextButton(onClick = MainHomeContentDismissGoodDeedDialog(showGoodDeedDialog)) { Text("取消") }
            }
        )
    }
}

/** One choice of a dialog; the selected one is filled with the primary colour. */
@Composable
private fun ChoiceButton(selected: Boolean, onClick: () -> Unit, label: @Composable RowScope.() -> Unit) {
    // An unselected choice uses the page background as its container, so only the selected one
    // stands out in the primary colour.
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selected) DesignTokens.Color.primary else DesignTokens.Color.pageBackground
        ),
        content = label
    )
}

/*
 * Builds a home screen for logging small daily good deeds: four fixed directions, each with four
 * suggested tasks, appear as a two-by-two board, followed by a suggestion list for the chosen
 * direction. WarmHeartHomeContent owns all the state. It reads today's entries and mood from
 * ZenPracticeStore, passes them to stateless composables and gets taps back through callbacks.
 * Tapping a task opens WarmRecordDialog with the task prefilled as the note. Saving writes the
 * entry and the mood to the store, then re-reads both so the counts, checkmarks and recent notes
 * update. The warmName extensions turn moods and deed types into display labels.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soltanix.app.ui.design.DesignTokens
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The order of this list fixes each direction's index, which selectedIndex stores and the board
 * recovers with indexOf. The first entry is the default selection and supplies the dialog's
 * initial direction and task. Each suggestion string is also the saved note when the user leaves
 * the text unedited, and that match is how the suggestion panel later marks a task as recorded.
 */
private val warmHeartDirections = listOf(
    WarmHeartDirection(
        type = ZenGoodDeedType.SELF_CARE,
        title = "照顾自己",
        subtitle = "身体舒服一点",
        suggestions = listOf("喝一杯温水", "按时吃药", "慢走十分钟", "早点休息"),
        icon = Icons.Filled.SelfImprovement,
        tint = Color(0xFFD86F3A),
    ),
    WarmHeartDirection(
        type = ZenGoodDeedType.FAMILY,
        title = "关心家人",
        subtitle = "给家里一点暖",
        suggestions = listOf("给家人打个电话", "发一句问候", "陪家人聊一会儿", "提醒家人注意身体"),
        icon = Icons.Filled.Home,
        tint = Color(0xFFB7791F),
    ),
    WarmHeartDirection(
        type = ZenGoodDeedType.HELP_OTHERS,
        title = "帮助他人",
        subtitle = "顺手帮一点忙",
        suggestions = listOf("帮别人一个小忙", "耐心听人说完", "说一句鼓励的话", "对服务人员道谢"),
        icon = Icons.Filled.People,
        tint = Color(0xFF5A8F6B),
    ),
    WarmHeartDirection(
        type = ZenGoodDeedType.ENVIRONMENT,
        title = "整理环境",
        subtitle = "屋子清爽一点",
        suggestions = listOf("整理桌面", "检查门窗", "整理药盒", "清理一个角落"),
        icon = Icons.Filled.Favorite,
        tint = Color(0xFF6B7DB3),
    ),
)

/**
 * refreshToken lets the caller force a reload from ZenPracticeStore, because each new value
 * re-runs the LaunchedEffect below. The dialog fields selectedDirection, selectedTask, note and
 * selectedMood are kept apart from the board's selectedIndex, so switching tiles never changes
 * what an open dialog will save.
 */
@Composable
fun WarmHeartHomeContent(refreshToken: Int = 0) {
    val context = LocalContext.current
    var selectedIndex by remember { mutableIntStateOf(0) }
    // The store is read synchronously during the first composition, so the screen has data before
    // any effect runs. remember keeps these values across recompositions, so later store writes
    // appear only after refresh() re-reads them.
    var todayEntries by remember { mutableStateOf(ZenPracticeStore.getGoodDeedEntries(context)) }
    var todayMood by remember { mutableStateOf(ZenPracticeStore.getMood(context)) }
    var showRecordDialog by remember { mutableStateOf(false) }
    var selectedDirection by remember { mutableStateOf(warmHeartDirections.first()) }
    var selectedTask by remember { mutableStateOf(warmHeartDirections.first().suggestions.first()) }
    var note by remember { mutableStateOf("") }
    // Falls back to CALM when the store returns no mood, so the picker always has one button
    // highlighted.
    var selectedMood by remember { mutableStateOf(todayMood ?: ZenMood.CALM) }

    // Re-reads the entries and the mood, then resets the dialog's mood to match. It runs after
    // every save and whenever refreshToken changes.
    fun refresh() {
        todayEntries = ZenPracticeStore.getGoodDeedEntries(context)
        todayMood = ZenPracticeStore.getMood(context)
        selectedMood = todayMood ?: ZenMood.CALM
    }

    // Prefills note with the task text, so an unedited save stores exactly the suggestion string.
    // The mood picker restarts from the stored mood, or CALM, rather than keeping the previous
    // dialog's choice.
    fun openRecord(direction: WarmHeartDirection, task: String) {
        selectedDirection = direction
        selectedTask = task
        note = task
        selectedMood = todayMood ?: ZenMood.CALM
        showRecordDialog = true
    }

    // LaunchedEffect also runs on the first composition, so refresh() runs once right after the
    // initial load and again for each new refreshToken value. Recomposing with the same token does
    // nothing.
    LaunchedEffect(refreshToken) {
        refresh()
    }

    // The panel follows the board, so changing selectedIndex recomposes the panel with the newly
    // chosen direction.
    val direction = warmHeartDirections[selectedIndex]

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DesignTokens.Color.pageBackground)
            .verticalScroll(rememberScrollState()),
    ) {
        // A null mood shows the "未记录" label instead of a mood name.
        WarmTodayHero(todayCount = todayEntries.size, mood = todayMood?.warmName() ?: "未记录")

        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            WarmDirectionBoard(
                selectedIndex = selectedIndex,
                todayEntries = todayEntries,
                onSelect = { selectedIndex = it },
            )
            // onRecord looks the direction up again through selectedIndex at tap time. It resolves
            // to the direction the panel currently shows, because both read the same state.
            WarmSuggestionPanel(
                direction = direction,
                todayEntries = todayEntries,
                onRecord = { openRecord(direction = warmHeartDirections[selectedIndex], task = it) },
            )
            WarmTodayNotes(entries = todayEntries)
            Spacer(Modifier.height(8.dp))
        }
    }

    // Exists only while showRecordDialog is true. Dismissing it just hides it, and note and
    // selectedMood keep their values until the next openRecord overwrites them.
    if (showRecordDialog) {
        // Typed notes are cut to 50 characters, counted by take in UTF-16 units. On save, a blank
        // note falls back to the task: clearing the field and saving "整理桌面" stores "整理桌面". The
        // entry and the mood are written before refresh() so the re-read sees them, and the dialog
        // closes last.
        WarmRecordDialog(
            direction = selectedDirection,
            task = selectedTask,
            note = note,
            selectedMood = selectedMood,
            onNoteChange = { note = it.take(50) },
            onMoodChange = { selectedMood = it },
            onDismiss = { showRecordDialog = false },
            onSave = {
                ZenPracticeStore.addGoodDeedEntry(
                    context = context,
                    type = selectedDirection.type,
                    note = note.ifBlank { selectedTask },
                )
                ZenPracticeStore.setMood(context, selectedMood)
                refresh()
                showRecordDialog = false
            },
        )
    }
}

/**
 * The gradient fades from a peach tone into the page background, so the header blends into the
 * content below it. todayCount is the size of today's entry list, and mood arrives as an already
 * formatted label.
 */
@Composable
private fun WarmTodayHero(
    todayCount: Int,
    mood: String,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFFFFE1C7),
                        DesignTokens.Color.pageBackground,
                    ),
                ),
            )
            .padding(18.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Text(
                text = "暂无记录",
                style = MaterialTheme.typography.headlineMedium,
                color = DesignTokens.Color.textPrimary,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = "今天不用做很多，选一件小事就好。",
                style = MaterialTheme.typography.bodyLarge,
                color = DesignTokens.Color.textSecondary,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // For example, three entries today read "3 件".
                WarmHeroChip(title = "今日", value = "$todayCount 件")
                WarmHeroChip(title = "心情", value = mood)
            }
        }
    }
}

/**
 * A 999.dp radius is larger than half the chip's height, so the corners resolve to a full pill
 * shape.
 */
@Composable
private fun WarmHeroChip(
    title: String,
    value: String,
) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Color.White.copy(alpha = 0.86f))
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = title,
            color = DesignTokens.Color.textSecondary,
            fontSize = 14.sp,
        )
        Text(
            text = value,
            color = DesignTokens.Color.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * chunked(2) splits the four directions into two rows of two. Each tile gets weight 1f, so the two
 * tiles in a row share its width equally.
 */
@Composable
private fun WarmDirectionBoard(
    selectedIndex: Int,
    todayEntries: List<ZenGoodDeedEntry>,
    onSelect: (Int) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(
            text = "暂无最近记录",
            style = MaterialTheme.typography.titleMedium,
            color = DesignTokens.Color.textPrimary,
            fontWeight = FontWeight.SemiBold,
        )
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            warmHeartDirections.chunked(2).forEach { rowDirections ->
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    rowDirections.forEach { item ->
                        val index = warmHeartDirections.indexOf(item)
                        // count is the number of today's entries with this type. For example, two
                        // SELF_CARE entries make that tile read "今天已记 2 件" in place of its
                        // subtitle.
                        WarmDirectionTile(
                            modifier = Modifier.weight(1f),
                            direction = item,
                            selected = selectedIndex == index,
                            count = todayEntries.count { it.type == item.type },
                            onClick = { onSelect(index) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Selection inverts the palette: the tint becomes the tile background and the icon and text turn
 * white. An unselected tile uses the card background, with a tinted icon on a square at 12% tint.
 */
@Composable
private fun WarmDirectionTile(
    modifier: Modifier,
    direction: WarmHeartDirection,
    selected: Boolean,
    count: Int,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(18.dp))
            .background(if (selected) direction.tint else DesignTokens.Color.cardBackground)
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(
                    if (selected) Color.White.copy(alpha = 0.18f) else direction.tint.copy(alpha = 0.12f),
                    RoundedCornerShape(12.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = direction.icon,
                contentDescription = null,
                modifier = Modifier.size(23.dp),
                tint = if (selected) Color.White else direction.tint,
            )
        }
        Text(
            text = direction.title,
            color = if (selected) Color.White else DesignTokens.Color.textPrimary,
            fontSize = 19.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Limited to one line with an ellipsis, so a long subtitle or count never changes the
        // tile's height.
        Text(
            text = if (count > 0) "今天已记 $count 件" else direction.subtitle,
            color = if (selected) Color.White.copy(alpha = 0.86f) else DesignTokens.Color.textSecondary,
            fontSize = 14.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun WarmSuggestionPanel(
    direction: WarmHeartDirection,
    todayEntries: List<ZenGoodDeedEntry>,
    onRecord: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(DesignTokens.Color.cardBackground)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = direction.title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                color = DesignTokens.Color.textPrimary,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = "点一下就能记录",
                color = direction.tint,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        // A task counts as recorded only if some entry has this direction's type and a note
        // exactly equal to the task text. Saving "整理桌面" unedited marks it, but saving "整理桌面，很干净"
        // does not. Tapping a row always reopens the dialog, recorded or not, so repeated saves
        // add more entries.
        direction.suggestions.forEach { task ->
            val recorded = todayEntries.any { it.type == direction.type && it.note == task }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (recorded) direction.tint.copy(alpha = 0.08f) else DesignTokens.Color.pageBackground)
                    .clickable { onRecord(task) }
                    .padding(horizontal = 14.dp, vertical = 13.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Filled.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = if (recorded) direction.tint else DesignTokens.Color.textTertiary,
                )
                Spacer(Modifier.width(10.dp))
                Text(
                    text = task,
                    modifier = Modifier.weight(1f),
                    color = DesignTokens.Color.textPrimary,
                    fontSize = 18.sp,
                )
                Text(
                    text = if (recorded) "已记" else "记录",
                    color = direction.tint,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

@Composable
private fun WarmTodayNotes(entries: List<ZenGoodDeedEntry>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White.copy(alpha = 0.72f))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = "今日已记录",
            style = MaterialTheme.typography.titleSmall,
            color = DesignTokens.Color.textPrimary,
            fontWeight = FontWeight.SemiBold,
        )
        // With an empty list, a hint replaces the rows, so the card never shows only a title.
        if (entries.isEmpty()) {
            Text(
                text = "还没有记录，可以先从喝水、问候家人或整理桌面开始。",
                style = MaterialTheme.typography.bodyMedium,
                color = DesignTokens.Color.textSecondary,
            )
        } else {
            // Shows at most the last four entries in list order, with the last one on top. For
            // example, with entries e1 to e6 it shows e6, e5, e4, e3.
            entries.takeLast(4).reversed().forEach { entry ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = entry.type.warmName(),
                        modifier = Modifier.width(78.dp),
                        color = DesignTokens.Color.primaryPressed,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // Entries stored without a note show a generic line instead of an empty row.
                    Text(
                        text = entry.note ?: "记录了一件小事",
                        modifier = Modifier.weight(1f),
                        color = DesignTokens.Color.textPrimary,
                        fontSize = 16.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * Holds no state of its own: note and mood come from the caller and every change goes back through
 * a callback. The confirm button calls onSave, while the outlined button, a tap outside and the
 * back action all call onDismiss.
 */
@Composable
private fun WarmRecordDialog(
    direction: WarmHeartDirection,
    task: String,
    note: String,
    selectedMood: ZenMood,
    onNoteChange: (String) -> Unit,
    onMoodChange: (ZenMood) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onSave,
                colors = ButtonDefaults.buttonColors(containerColor = direction.tint),
            ) {
                Text("保存到今天")
            }
        },
        dismissButton = {
            OutlinedButton(onClick = onDismiss) {
                Text("先不记")
            }
        },
        title = {
            Text(
                text = "记录${direction.title}",
                fontWeight = FontWeight.SemiBold,
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(
                    text = "今天的小事：$task",
                    color = DesignTokens.Color.textPrimary,
                    fontSize = 17.sp,
                )
                // The field shows whatever onNoteChange stores, so the caller's 50-character cap
                // is what limits typing. minLines and maxLines keep two to three lines visible.
                OutlinedTextField(
                    value = note,
                    onValueChange = onNoteChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("多写一句也可以") },
                    minLines = 2,
                    maxLines = 3,
                )
                Text(
                    text = "此刻心情",
                    color = DesignTokens.Color.textSecondary,
                    fontSize = 15.sp,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The button equal to selectedMood is filled with the direction's tint and
                    // shows white text. A tap only reports the mood, and the highlight moves once
                    // the caller updates selectedMood.
                    warmMoodOptions().forEach { mood ->
                        val selected = mood == selectedMood
                        Button(
                            onClick = { onMoodChange(mood) },
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (selected) direction.tint else DesignTokens.Color.pageBackground,
                            ),
                        ) {
                            Text(
                                text = mood.warmName(),
                                color = if (selected) Color.White else DesignTokens.Color.textPrimary,
                            )
                        }
                    }
                }
            }
        },
    )
}

/**
 * Fixes the left-to-right order of the five mood buttons in the record dialog.
 */
private fun warmMoodOptions(): List<ZenMood> {
    return listOf(
        ZenMood.RELAXED,
        ZenMood.CALM,
        ZenMood.NEUTRAL,
        ZenMood.TENSE,
        ZenMood.LOW,
    )
}

/**
 * The when has no else branch, so the compiler requires a label for every ZenMood value, and
 * adding a mood will not compile until it gets one here.
 */
fun ZenMood.warmName(): String {
    return when (this) {
        ZenMood.RELAXED -> "\u675e\u7ed8\u6f97"
        ZenMood.CALM -> "安稳"
        ZenMood.NEUTRAL -> "平常"
        ZenMood.TENSE -> "有点紧张"
        ZenMood.LOW -> "\u6d63\u5ea4\u60e4"
    }
}

/**
 * Used for the recent-notes column, so these labels are what appear beside each entry on the notes
 * card.
 */
fun ZenGoodDeedType.warmName(): String {
    return when (this) {
        ZenGoodDeedType.SELF_CARE -> "照顾自己"
        ZenGoodDeedType.FAMILY -> "关心家人"
        ZenGoodDeedType.HELP_OTHERS -> "帮助他人"
        ZenGoodDeedType.ENVIRONMENT -> "照顾环境"
    }
}

/**
 * Turns a "yyyy-MM-dd" string into a month-and-day label without leading zeros, so month field 03
 * and day field 05 give "3月5日". If parsing throws, the input string is returned unchanged.
 * DateFormat.parse(String) reads from the start and may ignore trailing text.
 */
fun warmDateLabel(date: String): String {
    return try {
        val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date)
        SimpleDateFormat("M月d日", Locale.getDefault()).format(parsed ?: Date())
    } catch (_: Exception) {
        date
    }
}

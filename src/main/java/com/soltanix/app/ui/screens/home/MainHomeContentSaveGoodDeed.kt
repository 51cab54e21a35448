/*
 * Save action for the good-deed dialog: it stores an entry with the selected type and note,
 * reloads the entry list from the store, closes the dialog and clears the note.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * 保存善行点击动作
 * 备注 trim 后为空白时按无备注保存。
 */
internal class MainHomeContentSaveGoodDeed(
    private val context: Context,
    private val selectedGoodDeedType: MutableState<ZenGoodDeedType>,
    private val goodDeedNote: MutableState<String>,
    private val todayGoodDeeds: MutableState<List<ZenGoodDeedEntry>>,
    private val showGoodDeedDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The note is trimmed before saving, so " hi " is stored as "hi".
        ZenPracticeStore.addGoodDeedEntry(
            context,
            selectedGoodDeedType.value,
            goodDeedNote.value.trim().ifBlank { null }
        )
        todayGoodDeeds.value = ZenPracticeStore.getGoodDeedEntries(context)
        showGoodDeedDialog.value = false
        // Only the note is reset; the selected type stays for the next time the dialog opens.
        goodDeedNote.value = ""
    }
}

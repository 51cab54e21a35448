/*
 * Confirms the mood picked in the dialog: tempMood is written to ZenPracticeStore, todayMood is
 * read back from the store, then the dialog closes.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * 保存心境点击动作
 */
internal class MainHomeContentSaveMood(
    private val context: Context,
    private val tempMood: MutableState<ZenMood>,
    private val todayMood: MutableState<ZenMood?>,
    private val showMoodDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        ZenPracticeStore.setMood(context, tempMood.value)
        todayMood.value = ZenPracticeStore.getMood(context)
        showMoodDialog.value = false
    }
}

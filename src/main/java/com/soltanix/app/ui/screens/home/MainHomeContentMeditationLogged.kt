/*
 * Callback run after a meditation session is logged: it adds the minutes to ZenPracticeStore,
 * marks meditation as completed, then reloads the minutes and the completed set into screen state.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * 冥想保存回调（保存后联动勾选冥想项）
 */
internal class MainHomeContentMeditationLogged(
    private val context: Context,
    private val todayMeditationMinutes: MutableState<Int>,
    private val todayPractices: MutableState<Set<ZenPracticeType>>
) : (Int) -> Unit {
    override fun invoke(minutes: Int) {
        ZenPracticeStore.addMeditationMinutes(context, minutes)
        ZenPracticeStore.setPracticeCompleted(context, ZenPracticeType.MEDITATION, true)
        // Both values are read back from the store after the writes instead of being computed
        // here, so the screen shows what the store holds.
        todayMeditationMinutes.value = ZenPracticeStore.getMeditationMinutes(context)
        todayPractices.value = ZenPracticeStore.getCompletedPractices(context)
    }
}

/*
 * Checkbox handler for one practice item: it writes the checked flag for that type to
 * ZenPracticeStore, then replaces the screen's practice set with the store's completed set.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * 练习项选中/取消选中回调
 */
internal class MainHomeContentPracticeToggled(
    private val context: Context,
    private val todayPractices: MutableState<Set<ZenPracticeType>>
) : (ZenPracticeType, Boolean) -> Unit {
    override fun invoke(type: ZenPracticeType, checked: Boolean) {
        ZenPracticeStore.setPracticeCompleted(context, type, checked)
        todayPractices.value = ZenPracticeStore.getCompletedPractices(context)
    }
}

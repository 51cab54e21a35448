/*
 * Stores each edit of the good-deed note cut to its first 50 characters, so a 60-character paste
 * keeps 50.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

/**
 * 善行备注输入（限制 50 字）
 */
internal class MainHomeContentGoodDeedNoteInput(
    private val goodDeedNote: MutableState<String>
) : (String) -> Unit {
    override fun invoke(input: String) {
        goodDeedNote.value = input.take(50)
    }
}

package com.soltanix.app.ui.screens.home

internal class ZenPracticeToggleOther(
    private val onTogglePractice: (ZenPracticeType, Boolean) -> Unit,
    private val type: ZenPracticeType,
) : (Boolean) -> Unit {
    /**
     * Forwards the new checked state together with the practice type fixed at construction.
     */
    override fun invoke(value: Boolean) {
        onTogglePractice(this.type, value)
    }
}

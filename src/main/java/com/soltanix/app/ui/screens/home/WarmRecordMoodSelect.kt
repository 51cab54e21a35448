/*
 * Binds one mood to a callback, giving a no-argument action that reports it.
 */
package com.soltanix.app.ui.screens.home

private class WarmRecordMoodSelect(
    private val onMoodChange: (ZenMood) -> Unit,
    private val mood: ZenMood
) : () -> Unit {
    override fun invoke() {
        onMoodChange(mood)
    }

}

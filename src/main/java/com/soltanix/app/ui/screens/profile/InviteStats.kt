package com.soltanix.app.ui.screens.profile

/**
 * These are member and score totals. It is internal, so InviteTreeScreen.kt can use it.
 */
internal data class InviteStats(
    val totalMembers: Int,
    val checkedMembers: Int,
    val totalScore: Int
)

package com.soltanix.app.ui.screens.profile

/**
 * These are member and score totals. It is private, so it is visible only in this file.
 */
private data class InviteStats(
    val totalMembers: Int,
    val checkedMembers: Int,
    val totalScore: Int
)

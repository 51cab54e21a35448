/*
 * One logged good deed: its type, an optional note, a numeric timestamp and a date string.
 */
package com.soltanix.app.ui.screens.home

data class ZenGoodDeedEntry(
    val type: ZenGoodDeedType,
    val note: String?,
    val timestamp: Long,
    val date: String
)

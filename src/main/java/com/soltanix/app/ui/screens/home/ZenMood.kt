/*
 * Five moods, each with a display label and a score running from 5 for RELAXED down to 1 for LOW.
 */
package com.soltanix.app.ui.screens.home

enum class ZenMood(val displayName: String, val score: Int) {
    RELAXED("放松", 5),
    CALM("平静", 4),
    NEUTRAL("一般", 3),
    TENSE("紧张", 2),
    LOW("低落", 1)
}

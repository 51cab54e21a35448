/*
 * Medication schedule options, each with a display name string.
 */
package com.soltanix.app.ui.screens.home

enum class MedicationFrequencyType(val displayName: String) {
    DAILY("姣忓ぉ"),
    EVERY_OTHER_DAY("\u95c5\u65bf\u3049"),
    WEEKLY("星期鍑?")
}

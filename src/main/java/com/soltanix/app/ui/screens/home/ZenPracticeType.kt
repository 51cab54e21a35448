/*
 * Lists the trackable practices and their display labels. The constant names are what gets
 * persisted.
 */
package com.soltanix.app.ui.screens.home

enum class ZenPracticeType(
    val displayName: String
) {
    BREATHING("呼吸练习"),
    MEDITATION("静心冥想"),
    WALKING("安静步行"),
    GRATITUDE("感恩三件事")
}

/*
 * Pairs an age with a minimum and maximum target for sleep hours.
 */
package com.soltanix.app.ui.screens.home

data class SleepGoal(
    val age: Int,
    val targetMinHours: Double,
    val targetMaxHours: Double
)

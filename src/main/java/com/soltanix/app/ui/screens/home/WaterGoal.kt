/*
 * Holds body weight in kilograms, exercise minutes and a whole-number water target together.
 */
package com.soltanix.app.ui.screens.home

data class WaterGoal(val weightKg: Double, val exerciseMinutes: Int, val targetMl: Int)

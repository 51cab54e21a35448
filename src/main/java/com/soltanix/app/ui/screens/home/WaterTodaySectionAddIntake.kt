/*
 * Records a fixed intake of 250 through HealthStore, then re-reads today's total from HealthStore
 * so the shown state matches the store.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context

import androidx.compose.runtime.MutableState

internal class WaterTodaySectionAddIntake(
    private val context: Context,
    private val todayTotal: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        HealthStore.addTodayWaterIntake(context, 250)
        todayTotal.value = HealthStore.getTodayWaterTotal(context)
    }
}

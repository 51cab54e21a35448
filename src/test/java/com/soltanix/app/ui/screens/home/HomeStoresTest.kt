/*
 * Unit-tests the home stores directly, with no screen: HealthStore goal bands, MedicationStore
 * time parsing, the days on which a plan yields tasks, and the statistics window. plan() builds a
 * one-slot morning plan always with id 1, so each addOrUpdatePlan in a test replaces the earlier
 * plan. Date keys are yyyy-MM-dd in the default time zone, which one test switches and then
 * restores.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class HomeStoresTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun daysAgo(days: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }
    private fun key(cal: Calendar) = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time)

    private fun plan(frequency: MedicationFrequencyType, weekdays: List<Int> = emptyList(), start: String = MedicationStore.todayKey()) =
        MedicationPlan(1L, "维生素", 1.0, "片", "口服", frequency, weekdays, listOf(MedicationTimeSlot(MedicationTimePeriod.MORNING, "08:00")), start, null, true)

    @Test
    fun waterGoalAndSleepBands() {
        assertEquals(2100, HealthStore.setWaterGoal(context, 60.0, 30).targetMl)
        // Ages sit on each side of every band edge. The results give 10–13 hours up to 5, 9–12 for
        // 6–12, 8–10 for 13–17, 7–9 for 18–64 and 7–8 from 65.
        val bands = listOf(5, 6, 12, 13, 17, 18, 64, 65).map { HealthStore.setSleepGoal(context, it).let { g -> g.targetMinHours to g.targetMaxHours } }
        assertEquals(listOf(10.0 to 13.0, 9.0 to 12.0, 9.0 to 12.0, 8.0 to 10.0, 8.0 to 10.0, 7.0 to 9.0, 7.0 to 9.0, 7.0 to 8.0), bands)
    }

    @Test
    fun timeTextValidation() {
        assertTrue(MedicationStore.isValidTimeText("7:05"))
        assertTrue(MedicationStore.isValidTimeText("23:59"))
        // Hours may have one digit, but minutes need two.
        assertFalse(MedicationStore.isValidTimeText("07:5"))
        assertFalse(MedicationStore.isValidTimeText("24:00"))
        assertFalse(MedicationStore.isValidTimeText("12:60"))
    }

    @Test
    fun weeklyPlanFollowsTheWeekday() {
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        MedicationStore.addOrUpdatePlan(context, plan(MedicationFrequencyType.WEEKLY, listOf(today)))
        assertEquals(1, MedicationStore.getTodayTasks(context).size)
        // today % 7 + 1 is tomorrow's Calendar weekday, wrapping 7 (Saturday) to 1 (Sunday).
        MedicationStore.addOrUpdatePlan(context, plan(MedicationFrequencyType.WEEKLY, listOf(today % 7 + 1)))
        assertTrue(MedicationStore.getTodayTasks(context).isEmpty())
    }

    @Test
    fun everyOtherDayCountsFromTheStart() {
        // A plan started two days ago is due today; one started one day ago is not.
        MedicationStore.addOrUpdatePlan(context, plan(MedicationFrequencyType.EVERY_OTHER_DAY, start = key(daysAgo(2))))
        assertEquals(1, MedicationStore.getTodayTasks(context).size)
        MedicationStore.addOrUpdatePlan(context, plan(MedicationFrequencyType.EVERY_OTHER_DAY, start = key(daysAgo(1))))
        assertTrue(MedicationStore.getTodayTasks(context).isEmpty())
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            // Summer time starts on 2026-03-08, so those two days are 47 hours long.
            MedicationStore.addOrUpdatePlan(context, plan(MedicationFrequencyType.EVERY_OTHER_DAY, start = "2026-03-07"))
            // The task appears two calendar days after the start even though fewer than 48 hours
            // pass between those days, so the count goes by calendar days.
            assertEquals(1, MedicationStore.getTasksForDate(context, "2026-03-09").size)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun statsWindowIncludesItsOldestDay() {
        // Starting ten days back gives every day of the seven-day window a task.
        val p = plan(MedicationFrequencyType.DAILY, start = key(daysAgo(10)))
        MedicationStore.addOrUpdatePlan(context, p)
        fun mark(days: Int, status: MedicationStatus) {
            val task = MedicationStore.getTasksForDate(context, key(daysAgo(days))).single()
            MedicationStore.updateTaskStatus(context, task, status)
        }
        // Day 7 lies outside a 7-day window, whose oldest day is day 6, so only days 6, 1 and 0
        // count.
        mark(7, MedicationStatus.TAKEN)
        mark(6, MedicationStatus.TAKEN)
        mark(1, MedicationStatus.MISSED)
        mark(0, MedicationStatus.TAKEN)
        val stats = MedicationStore.getStats(context, 7)
        // Only days that carry a status appear in stats.days, ordered oldest first.
        assertEquals(listOf(key(daysAgo(6)), key(daysAgo(1)), key(daysAgo(0))), stats.days.map { it.date })
        // Two taken out of three marked days gives 2/3.
        assertEquals(2.0 / 3, stats.completionRate, 1e-9)
        // The streak is 1 because today was taken but yesterday was missed.
        assertEquals(1, stats.streakDays)
        assertEquals(listOf("维生素"), MedicationStore.getMedicineNames(context, 7))
    }
}

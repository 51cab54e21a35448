/*
 * Orders medication plans by medicineName with its natural ordering, so a list sorted with it is
 * alphabetical by name.
 */
package com.soltanix.app.ui.screens.home

internal class MedicationPlanNameComparator : Comparator<MedicationPlan> {
    override fun compare(
        o1: MedicationPlan,
        o2: MedicationPlan,
    ): Int = compareValues(o1.medicineName, o2.medicineName)
}

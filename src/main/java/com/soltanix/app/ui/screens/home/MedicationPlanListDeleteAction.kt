/*
 * Delete click action bound to one plan; invoking it passes that plan to the list's delete
 * callback.
 */
package com.soltanix.app.ui.screens.home

/** 删除按钮点击动作 */
internal class MedicationPlanListDeleteAction(
    private val onDeletePlan: (MedicationPlan) -> Unit,
    private val plan: MedicationPlan
) : () -> Unit {
    override fun invoke() {
        onDeletePlan(plan)
    }
}

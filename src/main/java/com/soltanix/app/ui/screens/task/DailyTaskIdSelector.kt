/*
 * Maps a task to its id, returned typed as Any.
 */
package com.soltanix.app.ui.screens.task

import com.soltanix.app.data.model.DailyTask

internal object DailyTaskIdSelector : (DailyTask) -> Any {
    override fun invoke(task: DailyTask): Any {
        return task.id
    }
}

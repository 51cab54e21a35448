/*
 * One shared object serves as the sport handler; selecting an item changes no state.
 */
package com.soltanix.app.ui.screens.home

import com.soltanix.app.data.model.SportItem

/**
 * 体育项目选中回调（空实现）
 */
internal object MainHomeContentSportSelected : (SportItem) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") item: SportItem) {
    }
}

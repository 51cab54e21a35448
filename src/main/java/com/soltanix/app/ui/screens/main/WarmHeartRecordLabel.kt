/*
 * Picks a record's label, which is its note when that note is non-null and non-blank, and
 * otherwise its type's warm name.
 */
package com.soltanix.app.ui.screens.main

import com.soltanix.app.ui.screens.home.ZenGoodDeedEntry
import com.soltanix.app.ui.screens.home.warmName

internal object WarmHeartRecordLabel : (ZenGoodDeedEntry) -> CharSequence {
    override fun invoke(entry: ZenGoodDeedEntry): CharSequence =
        entry.note?.takeIf { it.isNotBlank() } ?: entry.type.warmName()
}

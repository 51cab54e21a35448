/*
 * Lists four good-deed categories, each carrying a Chinese display label.
 */
package com.soltanix.app.ui.screens.home

enum class ZenGoodDeedType(val displayName: String) {
    SELF_CARE("照顾自己"),
    HELP_OTHERS("帮助他人"),
    FAMILY("关心家人"),
    ENVIRONMENT("照顾环境")
}

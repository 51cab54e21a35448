package com.soltanix.app.ui.screens.home

/** 命名：无操作 */
internal object MainHomeContentNoopAction : () -> Unit {
    /**
     * A shared object, so every use passes the same do-nothing instance.
     */
    override fun invoke() = Unit
}

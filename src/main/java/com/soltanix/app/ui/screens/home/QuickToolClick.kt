/*
 * Binds one tool type to a shared click callback, giving a no-argument handler that reports that
 * type.
 */
package com.soltanix.app.ui.screens.home

internal class QuickToolClick(
    private val onToolClick: (HomeToolType) -> Unit,
    private val type: HomeToolType,
) : () -> Unit {
    override fun invoke() = onToolClick(type)
}

/*
 * Maps an index to the key of items[index]; lazy lists require these keys to be unique.
 */
package com.soltanix.app.ui.screens.sport

class ItemKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

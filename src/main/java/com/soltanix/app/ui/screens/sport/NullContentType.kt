/*
 * Gives every item a null content type, so all items count as the same type.
 */
package com.soltanix.app.ui.screens.sport

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

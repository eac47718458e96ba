/*
 * Supplies a dispatcher-owner lookup that always yields null.
 */
package app.ui.backnav

import androidx.activity.OnBackPressedDispatcherOwner

internal object NullDispatcherOwnerProvider : () -> OnBackPressedDispatcherOwner? {
    override fun invoke(): OnBackPressedDispatcherOwner? = null
}

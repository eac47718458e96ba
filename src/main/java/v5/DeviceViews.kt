package v5

import android.view.View
import extensions.isTablet

/** True on tablet-sized screens (smallest width 600 dp and more). */
fun View.isTabletDevice(): Boolean = context.isTablet()

/*
 * A CoordinatorLayout that requests a new layout whenever a child view is added or removed. All
 * three constructors install the same hierarchy listener, so any change to it must be made in each
 * of them. hasChildren reports whether any child is present.
 */
package com.obnelor.reflog.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

class SnackbarContainer: CoordinatorLayout {

    constructor(context: Context): super(context) {
        setOnHierarchyChangeListener(object: OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                requestLayout()
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                requestLayout()
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        setOnHierarchyChangeListener(object: OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                requestLayout()
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                requestLayout()
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        setOnHierarchyChangeListener(object: OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                requestLayout()
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                requestLayout()
            }
        })
    }

    /**
     * Counts direct children only, so a single snackbar view makes this true.
     */
    fun hasChildren(): Boolean {
        return childCount > 0
    }
}

/*
 * A RecyclerView that intercepts every touch event. Its child views never receive touches; every
 * touch goes to the list's own onTouchEvent instead.
 */
package com.obnelor.reflog.features.onboarding.pages

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ReadOnlyRecyclerView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null): RecyclerView(context, attr) {

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return true
    }
}

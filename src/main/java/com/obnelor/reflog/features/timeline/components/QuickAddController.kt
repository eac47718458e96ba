/*
 * Wraps a QuickAddView built from the given fragment and view, and forwards each showDate call to
 * its submit with the project fixed to QuickAddProject.Timeline.
 */
package com.obnelor.reflog.features.timeline.components

import android.view.View
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.quickadd.QuickAddProject
import com.obnelor.reflog.features.quickadd.QuickAddView
import xk.f_2
import xk.h_2

class QuickAddController(fragment: BaseRouteFragment, view: View) {

  private val quickAddView = QuickAddView(fragment, view)

  fun showDate(date: f_2?, time: h_2? = null) {
    quickAddView.submit(date, time, project = QuickAddProject.Timeline)
  }
}

/*
 * Extension functions that write a BoardDetails' counts and completion percentage into a set of
 * progress views. bindProgress sets the bar and then delegates texts and visibility to bindCounts.
 * resetBar zeroes a bar without animating.
 */
package app.board.view

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import app.sorting.BoardDetails
import app.ui.setVisible
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.obnelor.reflog.utils.cleanArabicNumerals
import com.obnelor.reflog.widgets.WarnStateTextView

fun BoardDetails.bindProgress(
  bar: RoundCornerProgressBar,
  drafts: TextView,
  rtask: TextView,
  notes: TextView,
  overdue: WarnStateTextView,
  cancelled: TextView,
  percent: TextView
) {
  bar.setProgress(this.percent)
  // The bar, like the percent label, stays hidden until at least one task is completed.
  bar.setVisible(completedCount > 0)
  bindCounts(
      drafts,
      rtask,
      notes,
      overdue,
      cancelled,
      percent
  )
}

fun BoardDetails.bindCounts(
  drafts: TextView,
  rtask: TextView,
  notes: TextView,
  overdue: WarnStateTextView,
  cancelled: TextView,
  percent: TextView
) {
  percent.setVisible(completedCount > 0)

  // Shows completed over total, e.g. 3/8, passed through cleanArabicNumerals before display.
  val draftsText = String.format("%d/%d", completedCount, totalCount)
  draftsText.cleanArabicNumerals().let {
    drafts.text = it
  }
  drafts.setVisible(totalCount > 0)

  rtask.text = rtaskCount.toString()
  rtask.setVisible(rtaskCount > 0)

  notes.text = notesCount.toString()
  notes.setVisible(notesCount > 0)

  overdue.text = overdueCount.toString()
  overdue.setVisible(overdueCount > 0)
  overdue.warn = overdueCount > 0

  cancelled.text = cancelledCount.toString()
  cancelled.setVisible(cancelledCount > 0)

  // Integer division truncates, so 2 of 3 completed shows 66%.
  val percentText = "${this.percent}%"

  val sp = SpannableString(percentText)
  // Shrinks only the trailing % sign to 0.64 of the text size, keeping the digits at full size.
  sp.setSpan(RelativeSizeSpan(0.64f), sp.length - 1, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

  percent.text = sp
}

/** Completed tasks as a whole percentage of all tasks; 0 for an empty list. */
private val BoardDetails.percent: Int
  get() = if (totalCount > 0) completedCount * 100 / totalCount else 0

fun RoundCornerProgressBar.resetBar() {
  // Animation is off during the reset so the bar jumps to zero instead of animating down, then it
  // is turned back on for later updates.
  this.disableAnimation()
  this.setProgress(0)
  this.enableAnimation()
}

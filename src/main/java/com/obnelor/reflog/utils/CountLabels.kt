/*
 * Builds localized count labels for items, selected items and tasks. A count of exactly one gets a
 * fixed string, with the selected flag choosing between two variants. Every other count, zero and
 * negatives included, fills a format string.
 */
package com.obnelor.reflog.utils

import android.content.Context
import com.obnelor.reflog.R

object CountLabels {

    /**
     * With selected left at true, a count of 1 returns the COUNT_ONE_ITEM text, while a count of 3
     * formats 3 into COUNT_SOME_ITEM_FORMAT and ignores selected.
     */
    fun getCountLabel(context: Context, count: Int, selected: Boolean = true): String {
        return if (count == 1) {
            if (selected) {
                context.getString(R.string.count_one_item)
            } else {
                context.getString(R.string.count_one_item_alt)
            }
        } else {
            context.getString(R.string.count_some_item_format, count)
        }
    }

    fun getSelectedCountLabel(context: Context, count: Int, selected: Boolean = true): String {
        return if (count == 1) {
            if (selected) {
                context.getString(R.string.count_one_selected_item)
            } else {
                context.getString(R.string.count_one_selected_item_alt)
            }
        } else {
            context.getString(R.string.count_some_selected_item_format, count)
        }
    }

    fun getTaskCountLabel(context: Context, count: Int, selected: Boolean = true): String {
        return if (count == 1) {
            if (selected) {
                context.getString(R.string.count_one_selected_task)
            } else {
                context.getString(R.string.count_one_selected_task_alt)
            }
        } else {
            context.getString(R.string.count_some_selected_task_format, count)
        }
    }


}

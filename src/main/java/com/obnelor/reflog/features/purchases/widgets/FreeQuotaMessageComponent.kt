/*
 * Shows a horizontal row that inflates its own layout, with a quota message, an optional progress
 * block and an upgrade button. The three properties pass every assignment on to the progress bar
 * and its label, so setting a property is how those views change. bind fills the whole row from a
 * FreeQuotaContent. When progress info is present, bind fills the progress block and shows it;
 * when it is absent, bind hides the block. bind also turns the message into text and wires the
 * button to the callback.
 */
package com.obnelor.reflog.features.purchases.widgets

import com.obnelor.reflog.R

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.obnelor.reflog.widgets.RectangleProgressBar
import app.ui.resolveText
import app.ui.setVisible

class FreeQuotaMessageComponent : LinearLayout {

    private val messageText: TextView
    private val progressContainer: View
    private val progressBar: RectangleProgressBar
    private val progressLabel: TextView
    private val upgradeButton: Button

    /**
     * The initial value is stored directly, without running the setter, so progressBar is not used
     * before init assigns it.
     */
    var progress: Int = 0
        set(value) {
            field = value
            progressBar.progress = value
        }

    var progressColor: Int = 0
        set(value) {
            field = value
            progressBar.progressColor = value
            // The label text shares the bar's colour.
            progressLabel.setTextColor(field)
        }

    var progressText: String = ""
        set(value) {
            field = value
            progressLabel.text = value
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        orientation = HORIZONTAL
        // With attachToRoot set to true, the inflated views become children of this row, which
        // lets the findView lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.free_quota_message_component, this, true)

        messageText = requireViewById(R.id.quotaMessage)
        progressContainer = requireViewById(R.id.progressContainer)
        progressBar = requireViewById(R.id.progressBar)
        progressLabel = requireViewById(R.id.progressLabel)
        upgradeButton = requireViewById(R.id.upgradeButton)

        gravity = Gravity.CENTER_VERTICAL
    }

    fun bind(content: FreeQuotaContent, onUpgrade: () -> Unit) {
        // A null progressInfo falls through to run and hides the block. In that case the earlier
        // progress values stay on the hidden views.
        content.progressInfo?.also {
            progress = it.progress
            progressColor = it.color
            progressText = it.text
            progressContainer.setVisible(true)
        } ?: run {
            progressContainer.setVisible(false)
        }

        messageText.text = context.resolveText(content.message)
        // Each bind replaces the previous listener, so only the latest callback fires.
        upgradeButton.setOnClickListener {
            onUpgrade()
        }
    }

}

/*
 * Supplies the adapter delegate that inflates and binds the add-on banner layout for AddOnBanner
 * items. Binding resolves the header, body and call-to-action text, hides empty parts, sets start
 * margins to match what is shown, and wires the button so a click sends the banner's action to
 * dispatch.
 */
package com.obnelor.reflog.features.purchases.widgets

import actions.Action
import adapters.AdapterDelegate
import adapters.AdapterDelegate2
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.purchases.AddOnBanner
import ui.TextUtils2
import app.ui.dpToPx
import ui.findView
import ui.setMarginStart
import app.ui.setVisible

object AddOnBannerDelegates {
    fun createAddOnBannerDelegate(dispatch: (Action) -> Unit): AdapterDelegate {
        return AdapterDelegate2.create(LayoutIds.addOnBannerItem, AddOnBanner::class, AddOnBannerBinder(dispatch))
    }

    /**
     * Serves as the bind function handed to AdapterDelegate2.create.
     */
    private class AddOnBannerBinder(private val dispatch: (Action) -> Unit): (View, List<*>, Int) -> Unit {
        override fun invoke(view: View, items: List<*>, position: Int) {
            bindItem(view, items, position)
        }

        fun bindItem(view: View, items: List<*>, position: Int) {
            val addOn = items[position] as AddOnBanner

            val image = view.findView<ImageView>(ViewIds.addOnIcon)
            // A drawable of 0 means no icon, so the image keeps its old resource and is hidden.
            if (addOn.drawable != 0) {
                image.setImageResource(addOn.drawable)
            }

            image.setVisible(addOn.drawable != 0)

            val ctx = view.context

            val header = TextUtils2.resolveText(addOn.header, ctx)
            val body = TextUtils2.resolveText(addOn.body, ctx)

            val hasBody = !body.isBlank()

            val ctaText = addOn.cta?.let { TextUtils2.resolveText(it, ctx) } ?: ""
            // The button counts as present only with non-blank text and a non-null action, so text
            // with a null ctaAction hides it.
            val hasCta = !ctaText.isBlank() && addOn.ctaAction != null

            val headerView = view.findView<TextView>(ViewIds.addOnHeader)
            headerView.setVisible(!header.isBlank())
            headerView.text = header
            // For example, a header-only banner gets a 16dp start margin, while a header with a
            // body or button gets 0.
            headerView.setMarginStart(if (!hasCta && !hasBody) headerView.dpToPx(16) else 0)

            val bodyView = view.findView<TextView>(ViewIds.addOnBody)
            bodyView.setVisible(hasBody)
            bodyView.text = body
            bodyView.setMarginStart(if (!hasCta) bodyView.dpToPx(16) else 0)

            val cta = view.findView<Button>(ViewIds.addOnCta)
            cta.text = ctaText
            cta.setVisible(hasCta)

            // Each bind sets a new listener, replacing the one from the recycled row, even when
            // the button is hidden.
            cta.setOnClickListener(AddOnBannerClickListener(addOn, dispatch))
        }
    }

    private class AddOnBannerClickListener(private val addOn: AddOnBanner, private val dispatch: (Action) -> Unit): View.OnClickListener {
        /**
         * Reads ctaAction at click time, and a null action dispatches nothing.
         */
        override fun onClick(v: View?) {
            addOn.ctaAction?.let { action ->
                dispatch.invoke(action)
            }
        }
    }
}

/*
 * Builds the list binder for AddOnBanner rows. createDelegate registers a bind-only binder for the
 * banner layout. Each bind fills in the icon, title, subtitle and call-to-action button. It also
 * sets bottom padding so the last visible block gets 16dp of space when no button follows it. A
 * click sends the item's action, read at click time, through dispatch.
 */
package com.obnelor.reflog.features.purchases.widgets

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.AddOnBanner
import actions.Action
import app.ui.dpToPxView
import app.ui.resolveText
import app.ui.setPaddingBottom
import app.ui.setVisible
import ui.binding.BinderFactory
import ui.binding.ItemBinder

object AddOnBannerDelegate {

    fun createDelegate(dispatch: (Action) -> Unit): ItemBinder {
        return BinderFactory.createBindOnly(R.layout.add_on_banner_item, AddOnBanner::class, AddOnBannerBinder(dispatch))
    }

    private class AddOnBannerBinder(private val dispatch: (Action) -> Unit): (View, List<*>, Int) -> Unit {
        override fun invoke(view: View, items: List<*>, position: Int) {
            // The cast assumes the factory only passes AddOnBanner items at this position.
            val item = items[position] as AddOnBanner

            val icon = view.requireViewById<ImageView>(R.id.bannerIcon)
            // An icon value of 0 means no icon: the image is left unchanged and the view is
            // hidden.
            if (item.drawable != 0) {
                icon.setImageResource(item.drawable)
            }
            icon.setVisible(item.drawable != 0)

            val title = view.context.resolveText(item.title)
            val subtitle = view.context.resolveText(item.content)

            // true when the subtitle is blank
            val hasSubtitle = subtitle.isBlank()

            val ctaTextSpec = item.cta

            val ctaText = ctaTextSpec?.let { view.context.resolveText(it) } ?: ""
            // The button shows only when it has non-blank text and the action is non-null. For
            // example, text "Buy" with a null action hides the button.
            val hasCta = ctaText.isNotBlank() && item.ctaAction != null

            view.requireViewById<TextView>(R.id.bannerTitle).also {
                it.setVisible(!title.isBlank())
                it.text = title

                // The title gets 16dp of bottom padding only when there is no button and the
                // subtitle is blank, because then the title is the last visible block.
                val pad = if (!hasCta && hasSubtitle) {
                    it.dpToPxView(16)
                } else {
                    0
                }

                it.setPaddingBottom(pad)
            }

            view.requireViewById<TextView>(R.id.bannerSubtitle).also {
                it.setVisible(!hasSubtitle)
                it.text = subtitle

                // The subtitle padding depends only on the button, and it is set even when the
                // subtitle is hidden.
                val pad = if (!hasCta) {
                    it.dpToPxView(16)
                } else {
                    0
                }

                it.setPaddingBottom(pad)
            }

            view.requireViewById<Button>(R.id.bannerCta).also {
                it.text = ctaText
                it.setVisible(hasCta)

                // The listener is attached even when the button is hidden. A null action makes a
                // click do nothing.
                it.setOnClickListener(AddOnBannerClickListener(item, dispatch))
            }
        }

    }

    private class AddOnBannerClickListener(private val item: AddOnBanner, private val dispatch: (Action) -> Unit): View.OnClickListener {
        override fun onClick(v: View) {
            val action = item.ctaAction
            if (action != null) {
                dispatch.invoke(action)
            }
        }

    }
}

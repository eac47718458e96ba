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
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.features.purchases.AddOnBanner
import v5.DimensUtils
import v5.ImageResources
import v5.ViewUtils
import x5.Action
import ui.binding.BinderFactory
import ui.binding.ItemBinder

object AddOnBannerDelegate {

    fun createDelegate(dispatch: (Action) -> Unit): ItemBinder {
        return BinderFactory.createBindOnly(ResourceIds2.addOnBannerItem, AddOnBanner::class, AddOnBannerBinder(dispatch))
    }

    private class AddOnBannerBinder(private val dispatch: (Action) -> Unit): (View, List<*>, Int) -> Unit {
        override fun invoke(view: View, items: List<*>, position: Int) {
            // The cast assumes the factory only passes AddOnBanner items at this position.
            val item = items[position] as AddOnBanner

            val icon = ViewUtils.findView<ImageView>(view, ResourceIds.bannerIcon)
            // An icon value of 0 means no icon: the image is left unchanged and the view is
            // hidden.
            if (item.icon != 0) {
                icon.setImageResource(item.icon)
            }
            ViewUtils.setVisible(icon, item.icon != 0)

            val title = ImageResources.toText(item.title, view.context)
            val subtitle = ImageResources.toText(item.subtitle, view.context)

            // true when the subtitle is blank
            val hasSubtitle = subtitle.isBlank()

            val ctaTextSpec = item.cta

            val ctaText = ctaTextSpec?.let { ImageResources.toText(it, view.context) } ?: ""
            // The button shows only when it has non-blank text and the action is non-null. For
            // example, text "Buy" with a null action hides the button.
            val hasCta = ctaText.isNotBlank() && item.action != null

            ViewUtils.findView<TextView>(view, ResourceIds.bannerTitle).also {
                ViewUtils.setVisible(it, !title.isBlank())
                it.text = title

                // The title gets 16dp of bottom padding only when there is no button and the
                // subtitle is blank, because then the title is the last visible block.
                val pad = if (!hasCta && hasSubtitle) {
                    DimensUtils.dpToPx(it, 16)
                } else {
                    0
                }

                ViewUtils.setPaddingBottom(it, pad)
            }

            ViewUtils.findView<TextView>(view, ResourceIds.bannerSubtitle).also {
                ViewUtils.setVisible(it, !hasSubtitle)
                it.text = subtitle

                // The subtitle padding depends only on the button, and it is set even when the
                // subtitle is hidden.
                val pad = if (!hasCta) {
                    DimensUtils.dpToPx(it, 16)
                } else {
                    0
                }

                ViewUtils.setPaddingBottom(it, pad)
            }

            ViewUtils.findView<Button>(view, ResourceIds.bannerCta).also {
                it.text = ctaText
                ViewUtils.setVisible(it, hasCta)

                // The listener is attached even when the button is hidden. A null action makes a
                // click do nothing.
                it.setOnClickListener(AddOnBannerClickListener(item, dispatch))
            }
        }

    }

    private class AddOnBannerClickListener(private val item: AddOnBanner, private val dispatch: (Action) -> Unit): View.OnClickListener {
        override fun onClick(v: View) {
            val action = item.action
            if (action != null) {
                dispatch.invoke(action)
            }
        }

    }
}

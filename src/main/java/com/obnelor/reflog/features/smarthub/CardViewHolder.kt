/*
 * Binds one hub card item into a recycled card view and styles it. The child views are looked up
 * once, at construction. bind sets or hides each optional part: icon, image, header, progress and
 * secondary button. It wires the buttons to onCardAction with the card and the chosen action, and
 * restyles the card last. Holders are reused, so each optional view is shown or hidden explicitly
 * and every style property is set again on each bind. Nothing from a previously bound card carries
 * over.
 */
package com.obnelor.reflog.features.smarthub

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources.Attrs
import app.theme2.getAttrColorM
import app.theme2.colorPrimary
import app.theme2.isDarkThemeActive
import app.ui.dpToPxView
import app.ui.resolveThemeAttrView
import app.ui.setVisible
import app.ui.toStringValue
import com.obnelor.reflog.ColorRes
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.RectangleProgressBar
import com.google.android.material.card.MaterialCardView

class CardViewHolder(
    itemView: View,
    private val onCardAction: (HubItem, CardAction) -> Unit,
    private val onCardDismissed: (HubItem) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private val iconView: ImageView = itemView.findViewById(R.id.card_image)
    private val titleView: TextView = itemView.findViewById(R.id.card_title)
    private val bodyView: TextView = itemView.findViewById(R.id.card_text)
    private val footerView: TextView = itemView.findViewById(R.id.card_footer_text)
    private val progressLabel: TextView = itemView.findViewById(R.id.card_progress_label)
    private val progressBar: RectangleProgressBar = itemView.findViewById(R.id.card_progress_bar)
    private val primaryButton: Button = itemView.findViewById(R.id.card_btn)
    private val secondaryButton: Button = itemView.findViewById(R.id.card_secondary_btn)
    private val container: ViewGroup = itemView.findViewById(R.id.card_content)
    private val cardImage: ImageView = itemView.findViewById(R.id.card_thumb)

    fun bind(card: HubItem) {
        val context = itemView.context

        card.icon?.let { iconRes ->
            iconView.setImageResource(iconRes)
            iconView.setVisible(true)
        } ?: iconView.setVisible(false)

        card.image?.let { imageRes ->
            cardImage.setImageResource(imageRes)
            cardImage.setVisible(true)
        } ?: cardImage.setVisible(false)

        if (card.header != null) {
            titleView.setVisible(true)
            titleView.text = card.header.toStringValue(context)
        } else {
            titleView.setVisible(false)
        }

        // The item's header fills card_title, its title fills the card_text view and its body
        // fills the footer view.
        bodyView.text = card.title.toStringValue(context)
        footerView.text = card.body.toStringValue(context)

        if (card.progress != null) {
            progressLabel.setVisible(true)
            // A null label becomes empty text so a reused holder does not keep the previous card's
            // label.
            progressLabel.text = card.progress.label ?: ""

            progressBar.setVisible(true)
            // The bar fill comes from percent, while its color is computed separately from current
            // and total.
            progressBar.progress = card.progress.percent
            progressBar.progressColor = resolveProgressColor(context, card.progress)
        } else {
            progressLabel.setVisible(false)
            progressBar.setVisible(false)
        }

        primaryButton.text = card.primaryCta.text.toStringValue(context)
        // The listener captures this card, so rebinding replaces it and clicks report the item
        // currently bound.
        primaryButton.setOnClickListener {
            onCardAction(card, card.primaryCta.action)
        }

        card.secondaryCta?.let { secondaryCta ->
            secondaryButton.setVisible(true)
            secondaryButton.text = secondaryCta.text.toStringValue(context)
            secondaryButton.setOnClickListener {
                onCardAction(card, secondaryCta.action)
            }
        } ?: secondaryButton.setVisible(false)

        applyCardStyle(card.style)
    }

    private fun applyCardStyle(style: SmartHubStyle) {
        // Styling is skipped entirely when the root view is not a MaterialCardView.
        val card = itemView as? MaterialCardView ?: return
        val context = itemView.context

        // OFFER cards get a 2 dp stroke, an icon tint and a filled primary button in the
        // theme-dependent highlight color. The early return keeps the default styling below from
        // overwriting this.
        if (style == SmartHubStyle.OFFER) {
            val highlightColor = ContextCompat.getColor(
                context,
                if (isDarkThemeActive(context)) ColorRes.highlightDark else ColorRes.highlightLight
            )
            val textColor = ContextCompat.getColor(context, ColorRes.onHighlight)

            card.strokeWidth = itemView.dpToPxView(2)
            card.strokeColor = highlightColor

            iconView.setColorFilter(highlightColor)

            primaryButton.backgroundTintList = ColorStateList.valueOf(highlightColor)
            primaryButton.setTextColor(textColor)
            return
        }

        // Other styles restore the defaults: a 1 px stroke, not converted from dp, in white at
        // 0x33 alpha; no icon tint; and button colors from theme attributes. This undoes any OFFER
        // styling left by a previous bind.
        card.strokeWidth = 1
        card.strokeColor = 0x33FFFFFF

        iconView.clearColorFilter()

        primaryButton.backgroundTintList = ColorStateList.valueOf(
                itemView.resolveThemeAttrView(Attrs.buttonBackground)
        )
        primaryButton.setTextColor(itemView.resolveThemeAttrView(Attrs.buttonText))
    }

    private fun resolveProgressColor(context: Context, progress: CardProgress): Int {
        // Float division gives the ratio. For example, 20/20 = 1.0 selects getAttrColorM, 13/20 =
        // 0.65 the highlight color and 6/10 = 0.6 colorPrimary. With a zero total, a positive
        // current gives Infinity, which takes the first branch. 0/0 gives NaN, which fails both
        // comparisons and falls to colorPrimary.
        val percent = progress.current.toFloat() / progress.total
        if (percent >= 1f) {
            return context.getAttrColorM()
        } else if (percent >= 0.65f) {
            return ContextCompat.getColor(
                context,
                if (isDarkThemeActive(context)) ColorRes.highlightDark else ColorRes.highlightLight
            )
        }
        return context.colorPrimary
    }
}

/*
 * Renders one SmartHubCard inside a RecyclerView row and forwards button taps as (card, action)
 * pairs to onCardAction. Child views are looked up once in the constructor, and bind rewrites
 * every one from the card. Because holders are recycled, each optional part (icon, badge, header,
 * progress, second button) is explicitly shown or hidden, and listeners are replaced so taps
 * report the newly bound card. applyStyle then sets outline and button colours by CardStyle.
 * progressColor chooses the bar colour from how full the progress is.
 */
package com.obnelor.reflog.features.smarthub

import app.theme.ThemeColors
import app.theme.ThemeLabelFormatter
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.RectangleProgressBar
import com.google.android.material.card.MaterialCardView
import app.resources.Attrs
import i2.ColorCompat
import v5.ColorUtils
import v5.DimensionUtils
import v5.TextUtils
import app.ui.setVisible

internal class SmarthubCardViewHolder(
    itemView: View,
    private val onCardAction: (SmartHubCard, SmartHubAction) -> Unit,
    private val onCardDismissed: (SmartHubCard) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private val iconView: ImageView = itemView.findViewById(R.id.card_icon)
    private val titleView: TextView = itemView.findViewById(R.id.card_title)
    private val descriptionView: TextView = itemView.findViewById(R.id.card_description)
    private val footerView: TextView = itemView.findViewById(R.id.card_footer)
    private val progressLabelView: TextView = itemView.findViewById(R.id.progress_label)
    private val progressBar: RectangleProgressBar = itemView.findViewById(R.id.progress_bar)
    private val primaryButton: Button = itemView.findViewById(R.id.primary_button)
    private val secondaryButton: Button = itemView.findViewById(R.id.secondary_button)
    private val actionContainer: ViewGroup = itemView.findViewById(R.id.action_container)
    private val badgeView: ImageView = itemView.findViewById(R.id.badge)

    /**
     * Field mapping is offset: card.header goes to titleView, card.title to descriptionView, and
     * card.subtitle to footerView.
     */
    fun bind(card: SmartHubCard) {
        val context = itemView.context
        val logoRes = card.backgroundGraphicRes

        if (card.iconRes != null) {
            iconView.setImageResource(card.iconRes)
            iconView.setVisible(true)
        } else {
            iconView.setVisible(false)
        }

        // The badge view shows the card's backgroundGraphicRes and is hidden when it is null.
        if (logoRes != null) {
            badgeView.setImageResource(logoRes)
            badgeView.setVisible(true)
        } else {
            badgeView.setVisible(false)
        }

        if (card.header != null) {
            titleView.setVisible(true)
            titleView.text = TextUtils.resolve(card.header, context)
        } else {
            titleView.setVisible(false)
        }

        descriptionView.text = TextUtils.resolve(card.title, context)
        footerView.text = TextUtils.resolve(card.subtitle, context)

        card.progress?.let { progress ->
            progressLabelView.setVisible(true)
            // A null label shows as empty text while the label view stays visible.
            progressLabelView.text = progress.label ?: ""
            progressBar.setVisible(true)
            progressBar.setProgress(progress.percent)
            progressBar.setProgressColor(progressColor(context, progress))
        } ?: run {
            progressLabelView.setVisible(false)
            progressBar.setVisible(false)
        }

        primaryButton.text = TextUtils.resolve(card.cta.text, context)
        // The listener captures the card passed to this bind, so a recycled holder reports the new
        // card, not the previous one.
        primaryButton.setOnClickListener {
            onCardAction(card, card.cta.action)
        }

        card.secondaryCta?.let { secondaryCta ->
            secondaryButton.setVisible(true)
            secondaryButton.text = TextUtils.resolve(secondaryCta.text, context)
            secondaryButton.setOnClickListener {
                onCardAction(card, secondaryCta.action)
            }
        } ?: run {
            // The old click listener stays attached, but the hidden button cannot be tapped.
            secondaryButton.setVisible(false)
        }

        applyStyle(card.style)
    }

    private fun applyStyle(style: CardStyle) {
        // If the root view is not a MaterialCardView, styling is skipped entirely, including the
        // reset in the else branch.
        val cardView = itemView as? MaterialCardView ?: return
        val context = itemView.context

        when (style) {
            CardStyle.OFFER -> {
                val isDark = ThemeLabelFormatter.isDark(context)
                val offerColor = if (isDark) {
                    ColorCompat.getColor(context, R.color.highlight_dark)
                } else {
                    ColorCompat.getColor(context, R.color.highlight_light)
                }
                val offerTextColor = ColorCompat.getColor(context, R.color.on_highlight)
                // The offer outline is 2dp converted to pixels for this view, while the default
                // outline below is set as a raw 1.
                cardView.strokeWidth = DimensionUtils.dp(itemView, 2)
                cardView.strokeColor = offerColor
                iconView.setColorFilter(offerColor)
                primaryButton.backgroundTintList =
                    android.content.res.ColorStateList.valueOf(offerColor)
                primaryButton.setTextColor(offerTextColor)
            }
            else -> {
                // Resets every property the OFFER branch changes, so a holder reused after an
                // offer card does not keep its outline, icon tint or button colours.
                cardView.strokeWidth = 1
                // Faint translucent white outline
                cardView.strokeColor = 0x33FFFFFF
                iconView.clearColorFilter()
                primaryButton.backgroundTintList = android.content.res.ColorStateList.valueOf(
                    ColorUtils.themeColor(itemView, Attrs.buttonBackground)
                )
                primaryButton.setTextColor(ColorUtils.themeColor(itemView, Attrs.buttonText))
            }
        }
    }

    /**
     * Uses current/max as a float ratio. With max 5: current 3 → 0.6 gives the default colour, 4 →
     * 0.8 gives the highlight, and 5 → 1.0 gives the complete colour. With max 0, a positive
     * current divides to Infinity (complete), and 0/0 is NaN, which fails both comparisons
     * (default).
     */
    private fun progressColor(context: android.content.Context, progress: CardProgress): Int {
        return when {
            progress.current.toFloat() / progress.max >= 1f -> ThemeColors.completeColor(context)
            progress.current.toFloat() / progress.max >= 0.65f -> {
                val isDark = ThemeLabelFormatter.isDark(context)
                if (isDark) {
                    ColorCompat.getColor(context, R.color.highlight_dark)
                } else {
                    ColorCompat.getColor(context, R.color.highlight_light)
                }
            }
            else -> ThemeColors.defaultColor(context)
        }
    }
}

/*
 * Binds the settings row models to their layouts for a list adapter. Each public delegate function
 * pairs a layout and a model class through createBindOnly. It casts the item at the given position
 * to that class and calls the matching private bind function, which sets texts, icons, padding and
 * click listeners. SettingsBinders exposes these delegates under role names. headerBinder and
 * sectionBinder return the same delegate, and toggleBinder reuses the small-row one.
 */
package com.obnelor.reflog.features.settings

import android.view.View
import android.widget.Button
import android.widget.TextView
import ui.binding.createBindOnly as createAdapterDelegate
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.SimpleListItem
import com.obnelor.reflog.widgets.resizeDrawables
import com.obnelor.reflog.widgets.tintCompoundDrawables as setTintColor
import v5.TextUtils.resolve
import app.ui.resolveColorAttrView as resolveColor
import app.ui.setPaddingHorizontal
import app.ui.setPaddingVertical
import app.ui.setPaddingTop as setTopPadding
import app.ui.setVisible
import app.ui.dpToPx as toPx

/**
 * Expects the settings_item layout to inflate a SimpleListItem; otherwise the cast throws. The
 * click listener is set on every bind and replaces any earlier one on a reused view.
 */
private fun bindSettingsItem(target: View, data: SettingsItem) {
    (target as SimpleListItem).apply {
        bind(data.icon, data.title, data.subtitle)
        setDotVisible(data.showDot)
        setIconActive(data.highlight)
        setIconScaled(data.bigIcon)
    }
    target.setOnClickListener {
        data.onClick(it)
    }
}

private fun bindPremiumPromoCard(target: View, data: PremiumPromoCard) {
    target.apply {
        // Both branches set the top padding, so a reused view never keeps an earlier value. The
        // padding is 0 when reduced and 8dp otherwise.
        setTopPadding(if (data.reduceTopPadding) 0 else toPx(8))

        findViewById<TextView>(R.id.premium_promo_card_title).apply {
            text = resolve(data.title, target.context)
        }

        findViewById<TextView>(R.id.premium_promo_card_subtitle).apply {
            text = resolve(data.description, target.context)
        }

        findViewById<Button>(R.id.primary_button).apply {
            text = resolve(data.ctaText, target.context)
            setOnClickListener {
                data.onClick.invoke()
            }
        }
    }
}

private fun bindSectionWithSubtitle(target: View, data: SettingsSectionWithSubtitle) {
    target.apply {
        val text = findViewById<TextView>(R.id.settingssection_text)
        val subtitle = findViewById<TextView>(R.id.settings_section_subtext)

        text.text = resolve(data.title, context)
        val subtitleText = data.subtitle

        // Both branches set visibility, so a view that earlier showed a subtitle hides it when the
        // new item has none.
        if (subtitleText != null) {
            subtitle.text = resolve(subtitleText, context)
            subtitle.setVisible(true)
        } else {
            subtitle.setVisible(false)
        }
    }
}

private fun bindSettingsItemSmall(target: View, data: SettingsItemSmall) {
    (target as TextView).apply {
        text = resolve(data.title, context)
        // Only the start drawable is set. The zeros clear the top, end and bottom drawables.
        setCompoundDrawablesRelativeWithIntrinsicBounds(data.icon, 0, 0, 0)

        // Big icons get 32dp with a 10dp gap and 14dp/12dp padding. Regular icons get 20dp with a
        // 16dp gap and 20dp/16dp padding.
        if (data.bigIcon) {
            resizeDrawables(this, toPx(32))
            compoundDrawablePadding = toPx(10)
            setPaddingHorizontal(toPx(14))
            setPaddingVertical(toPx(12))
        } else {
            resizeDrawables(this, toPx(20))
            compoundDrawablePadding = toPx(16)
            setPaddingHorizontal(toPx(20))
            setPaddingVertical(toPx(16))
        }

        // An explicit iconTintColor takes priority. Without one, highlighted rows use colorAccent
        // and other rows use settingsIconTint.
        setTintColor(data.iconTintColor ?: resolveColor(if (data.highlight) {
            R.attr.colorAccent
        } else {
            R.attr.settingsIconTint
        }))

        setOnClickListener {
            data.onClick(this)
        }
    }
}

/**
 * The unchecked cast relies on this delegate getting only items of the registered class.
 */
fun premiumPromoDelegate() = createAdapterDelegate(R.layout.premium_promo_card,
    PremiumPromoCard::class) { view, items, pos ->
    bindPremiumPromoCard(view, items[pos] as PremiumPromoCard)
}

fun settingsItemSmallDelegate() = createAdapterDelegate(R.layout.settings_item_small,
    SettingsItemSmall::class) { view, items, pos ->
    bindSettingsItemSmall(view, items[pos] as SettingsItemSmall)
}

fun settingsItemDelegate() = createAdapterDelegate(R.layout.settings_item,
    SettingsItem::class) { view, items, pos ->
    bindSettingsItem(view, items[pos] as SettingsItem)
}

fun sectionWithSubtitleDelegate() = createAdapterDelegate(R.layout.settings_section_with_subtitle,
    SettingsSectionWithSubtitle::class) { view, items, pos ->
    bindSectionWithSubtitle(view, items[pos] as SettingsSectionWithSubtitle)
}

/** A group heading of the settings lists, with an optional subtitle line. */
typealias SettingsHeader = SettingsSectionWithSubtitle

/** The social links row of the settings list; its layout holds the link buttons. */
object SettingsSocial

/**
 * The binders of the settings lists (settings screen, user page), one per row model. Rows without
 * a model of their own (section, toggle) use the plain and small row layouts.
 */
object SettingsBinders {
    fun itemBinder() = settingsItemDelegate()

    fun headerBinder() = sectionWithSubtitleDelegate()

    /**
     * Returns the same delegate as headerBinder, because SettingsHeader is an alias of
     * SettingsSectionWithSubtitle.
     */
    fun sectionBinder() = sectionWithSubtitleDelegate()

    fun bannerBinder() = premiumPromoDelegate()

    /**
     * Toggle rows are bound as small rows, which take SettingsItemSmall items.
     */
    fun toggleBinder() = settingsItemSmallDelegate()
}

package com.obnelor.reflog.compose.components

import androidx.compose.foundation.layout.e_2
import androidx.compose.foundation.layout.i0_2
import androidx.compose.material3.c5_2
import androidx.compose.material3.q2_2
import androidx.compose.runtime.o_2
import androidx.compose.runtime.r4_2
import androidx.compose.runtime.u2_2
import androidx.compose.ui.graphics.g2_2
import androidx.compose.ui.Modifier

import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.StringRes

import checklist.Checklist
import checklist.ChecklistItem
import app.checklist.ChecklistItemUtils
import app.tasks.TaskStatus
import tasks.isCancelled
import tasks.isDone

import y.s0_2
import y.t0_2
import y.u0_2

/**
 * This is the row's vertical padding, the gap between the button and the title, and the space
 * under the heading.
 */
private val itemSpacing = w1.h_2.j(8)
private val contentPadding = w1.h_2.j(20)

private fun ChecklistItem(
    item: ChecklistItem,
    onStatusChange: (TaskStatus) -> Unit,
    modifier: Modifier?,
    composer: o_2,
    changed: Int,
    defaults: Int
) {
    var dirty = changed
    val snapshot = composer.p(-2093576134)
    // Each parameter has a bit in defaults (1, 2, 4) and a three-bit group in changed (6, 0x30,
    // 0x180). A defaulted parameter is marked static. An unknown one is compared here: 4 means
    // changed, 2 means the same.
    if (defaults.and(1) != 0) {
        dirty = changed.or(6)
    } else if (changed.and(6) == 0) {
        dirty = (if (snapshot.k(item)) 4 else 2).or(changed)
    }
    if (defaults.and(2) != 0) {
        dirty = dirty.or(0x30)
    } else if (changed.and(0x30) == 0) {
        dirty = dirty.or(if (snapshot.k(onStatusChange)) 32 else 16)
    }
    var current = modifier
    if (defaults.and(4) != 0) {
        dirty = dirty.or(0x180)
    } else if (changed.and(0x180) == 0) {
        dirty = dirty.or(if (snapshot.Y(modifier)) 256 else 128)
    }
    // 146 is 2|16|128, the "unchanged" value for each of the three parameters, with bit 0 clear.
    // The body is skipped only when none of them changed and the composer allows skipping.
    if (dirty.and(0x93) == 146 && snapshot.t()) {
        snapshot.C()
    } else {
        if (defaults.and(4) != 0) {
            current = Modifier.d
        }
        val status = item.itemStatus
        val isDone = status.isDone()
        val cancelled = status.isCancelled()
        val filled = androidx.compose.foundation.layout.l0_2.h(current, 0.0f, 1, null)
        val padded = androidx.compose.foundation.layout.f0_2.l(filled, 0.0f, itemSpacing, 1, null)
        val verticalAlignment = androidx.compose.ui.c_2.a.i()
        val measurePolicy = i0_2.d(e_2.a.i(), verticalAlignment, snapshot, 48)
        val compositeKeyHash = androidx.compose.runtime.l_2.d(snapshot, 0)
        val currentCompositionLocalMap = snapshot.J()
        val materialized = androidx.compose.ui.h_2.i(snapshot, padded)
        val node = androidx.compose.ui.node.g_2.g_3
        val factory = node.a()
        if (snapshot.w() == null) {
            androidx.compose.runtime.l_2.g()
        }
        snapshot.s()
        if (snapshot.m()) {
            snapshot.l(factory)
        } else {
            snapshot.L()
        }
        val updater = r4_2.a(snapshot)
        r4_2.e(updater, measurePolicy, node.e())
        r4_2.e(updater, currentCompositionLocalMap, node.g())
        val setCompositeKeyHash = node.b()
        // The hash is written only on insert or when it differs, which avoids redundant writes.
        if (updater.m() || updater.f() != compositeKeyHash) {
            updater.O(compositeKeyHash)
            updater.r(compositeKeyHash, setCompositeKeyHash)
        }
        r4_2.e(updater, materialized, node.f())
        val rowScope = t0_2.a
        StatusButton(
            status,
            onStatusChange,
            null,
            null,
            contentPadding,
            snapshot,
            0x70.and(dirty).or(0x6000),
            12
        )
        val companion = Modifier.d
        u0_2.a(androidx.compose.foundation.layout.l0_2.u(companion, itemSpacing), snapshot, 6)
        val title = item.itemTitle
        val theme = q2_2.a
        val themeKey = q2_2.b
        val type = theme.c(snapshot, themeKey).c()
        // Done and cancelled items are dimmed and struck through
        val textColor = g2_2.l(
            theme.a(snapshot, themeKey).V(),
            if (!cancelled && !isDone) 1.0f else 0.6f,
            0.0f, 0.0f, 0.0f, 14, null
        )
        val decoration = if (!isDone && !cancelled) {
            null
        } else {
            v1.k_2.b.b()
        }
        c5_2.b(
            title,
            s0_2.g(rowScope, companion, 1.0f, false, 2, null),
            textColor,
            0L,
            null,
            null,
            null,
            0L,
            decoration,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            type,
            snapshot,
            0,
            0,
            65272
        )
        snapshot.V()
    }
    // With no restart scope, nothing is registered. Otherwise the same arguments are replayed
    // later with bit 0 of changed set.
    val it = snapshot.y() ?: return
    // This captures the modifier after the default has been applied.
    val restartModifier = current
    it.a { restartComposer: o_2, _: Int ->
        ChecklistItem(item, onStatusChange, restartModifier, restartComposer, u2_2.b(changed.or(1)), defaults)
    }
}

fun recomposeChecklist(
    checklist: Checklist,
    onItemStatusChange: (ChecklistItem, TaskStatus) -> Unit,
    modifier: Modifier?,
    composer: o_2,
    changed: Int,
    defaults: Int
) {
    var dirty = changed
    val snapshot = composer.p(1725680526)
    if (defaults.and(1) != 0) {
        dirty = changed.or(6)
    } else if (changed.and(6) == 0) {
        dirty = (if (snapshot.k(checklist)) 4 else 2).or(changed)
    }
    if (defaults.and(2) != 0) {
        dirty = dirty.or(0x30)
    } else if (changed.and(0x30) == 0) {
        dirty = dirty.or(if (snapshot.k(onItemStatusChange)) 32 else 16)
    }
    var current = modifier
    if (defaults.and(4) != 0) {
        dirty = dirty.or(0x180)
    } else if (changed.and(0x180) == 0) {
        dirty = dirty.or(if (snapshot.Y(modifier)) 256 else 128)
    }
    // 146 means the checklist, the callback and the modifier are all unchanged, so the whole
    // column can be skipped.
    if (dirty.and(0x93) == 146 && snapshot.t()) {
        snapshot.C()
    } else {
        if (defaults.and(4) != 0) {
            current = Modifier.d
        }
        // sortedBy is stable, so items with equal order keep their list order before sortItems is
        // applied.
        val items = checklist.itemList.sortedBy { it.order }
        // The preference is read each time this body runs.
        val shouldMoveCompleted =
            SettingsPreferences.getInstance().shouldMoveCompleted()
        val sorted = ChecklistItemUtils.sortItems(items, shouldMoveCompleted)
        val measurePolicy = androidx.compose.foundation.layout.l_2.b(
            e_2.a.j(),
            androidx.compose.ui.c_2.a.k(),
            snapshot,
            0
        )
        val compositeKeyHash = androidx.compose.runtime.l_2.d(snapshot, 0)
        val currentCompositionLocalMap = snapshot.J()
        val materialized = androidx.compose.ui.h_2.i(snapshot, current)
        val node = androidx.compose.ui.node.g_2.g_3
        val factory = node.a()
        if (snapshot.w() == null) {
            androidx.compose.runtime.l_2.g()
        }
        snapshot.s()
        if (snapshot.m()) {
            snapshot.l(factory)
        } else {
            snapshot.L()
        }
        val updater = r4_2.a(snapshot)
        r4_2.e(updater, measurePolicy, node.e())
        r4_2.e(updater, currentCompositionLocalMap, node.g())
        val setCompositeKeyHash = node.b()
        if (updater.m() || updater.f() != compositeKeyHash) {
            updater.O(compositeKeyHash)
            updater.r(compositeKeyHash, setCompositeKeyHash)
        }
        r4_2.e(updater, materialized, node.f())
        val columnScope = y.h_2.a
        val title = k1.g_2.d(StringRes.checklistTitle, snapshot, 0)
        val theme = q2_2.a
        val themeKey = q2_2.b
        val type = theme.c(snapshot, themeKey).o()
        val primary = theme.a(snapshot, themeKey).V()
        c5_2.b(
            title,
            androidx.compose.foundation.layout.f0_2.n(
                Modifier.d,
                0.0f, 0.0f, 0.0f, itemSpacing, 7, null
            ),
            primary,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            type,
            snapshot,
            48,
            0,
            65528
        )
        snapshot.Z(-17916847)
        for (item in sorted) {
            snapshot.Z(-2130317046)
            // 32 is the value set above when onItemStatusChange differed from the last
            // composition.
            val callbackChanged = 0x70.and(dirty) == 32
            val invalid = snapshot.k(item) or callbackChanged
            var rememberedValue = snapshot.f()
            // The per-item lambda is rebuilt only if the item or the callback changed, or if the
            // slot still holds the empty sentinel. Otherwise each row gets the same instance
            // again, so the row can be skipped.
            if (invalid || rememberedValue === o_2.a.a()) {
                rememberedValue = { newStatus: TaskStatus -> onItemStatusChange(item, newStatus) }
                snapshot.O(rememberedValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onStatusChange = rememberedValue as (TaskStatus) -> Unit
            snapshot.N()
            // changed 0 makes the row compare item and callback itself. Defaults 4 gives it the
            // default modifier.
            ChecklistItem(item, onStatusChange, null, snapshot, 0, 4)
        }
        snapshot.N()
        snapshot.V()
    }
    val it2 = snapshot.y() ?: return
    val restartModifier = current
    it2.a { restartComposer: o_2, _: Int ->
        recomposeChecklist(checklist, onItemStatusChange, restartModifier, restartComposer, u2_2.b(changed.or(1)), defaults)
    }
}

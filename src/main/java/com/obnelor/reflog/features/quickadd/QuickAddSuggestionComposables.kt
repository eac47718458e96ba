package com.obnelor.reflog.features.quickadd

import androidx.compose.foundation.layout.e_2
import androidx.compose.foundation.layout.f0_2
import androidx.compose.foundation.layout.l0_2
import androidx.compose.foundation.layout.l_2
import androidx.compose.material3.c5_2
import androidx.compose.material3.o1_2
import androidx.compose.material3.q2_2
import androidx.compose.runtime.o_2
import androidx.compose.runtime.r4_2
import androidx.compose.ui.n_2
import androidx.compose.ui.node.g_2
import com.obnelor.reflog.ResourceIds
import app.nlp.HighlightType
import x1.h_2
import y.u0_2

/**
 * Each val is created once per object and shared; the suggestion lambdas emit rows in the exact
 * order their calls appear.
 */
internal object QuickAddSuggestionComposables {
    val headerSection =
        q0.c_2.c(
            685397677,
            false,
            { composer: o_2, changed: Int ->
                if ((changed and 3) == 2 && composer.t()) {
                    // The same skip test as the other parameterless lambdas: changed and 3 must
                    // equal 2, for example changed = 2 or 6.
                    composer.C()
                } else {
                    // Also the base for both 6f spacers below, so all three modifiers start from
                    // the same unmodified value.
                    val baseModifier = n_2.e
                    val modifier = f0_2.k(baseModifier, h_2.j(12f), h_2.j(10f))
                    val measurePolicy = l_2.b(e_2.a.j(), androidx.compose.ui.c_2.a.k(), composer, 0)
                    val keyHash = androidx.compose.runtime.l_2.d(composer, 0)
                    val localMap = composer.J()
                    val materializedModifier = androidx.compose.ui.h_2.i(composer, modifier)
                    // Emits the layout node inline; its children follow until endNode.
                    val nodeCompanion = g_2.h_4
                    val factory = nodeCompanion.a()
                    if (composer.w() == null) {
                        androidx.compose.runtime.l_2.g()
                    }
                    composer.s()
                    if (composer.m()) {
                        composer.l(factory)
                    } else {
                        composer.L()
                    }
                    val updater = r4_2.a(composer)
                    r4_2.e(updater, measurePolicy, nodeCompanion.e())
                    r4_2.e(updater, localMap, nodeCompanion.g())
                    val setKeyHash = nodeCompanion.b()
                    // The key hash is written only on the m() path or when the stored value
                    // differs. An unchanged hash therefore causes no write.
                    if (updater.m() || updater.f() != keyHash) {
                        updater.O(keyHash)
                        updater.r(keyHash, setKeyHash)
                    }
                    r4_2.e(updater, materializedModifier, nodeCompanion.f())
                    // Children run in this order: start text, spacer, o1_2 item, spacer, end text.
                    // Reordering these calls reorders the header.
                    val headerStartText = l1.g_2.d(ResourceIds.headerStart, composer, 0)
                    val theme = q2_2.a
                    val themeFlags = q2_2.b
                    // Both header texts read the same theme.c(...).d() style and theme.a(...).W()
                    // color, so they stay alike unless only one call is edited.
                    val headerStartStyle = theme.c(composer, themeFlags).d()
                    c5_2.b(
                        headerStartText,
                        null,
                        theme.a(composer, themeFlags).W(),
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
                        headerStartStyle,
                        composer,
                        0,
                        0,
                        65530,
                    )
                    // This call matches the one after o1_2.a, so the item in the middle gets equal
                    // space on each side.
                    u0_2.a(l0_2.i(baseModifier, h_2.j(6f)), composer, 6)
                    o1_2.a(null, 0.0f, theme.a(composer, themeFlags).a0(), composer, 0, 3)
                    u0_2.a(l0_2.i(baseModifier, h_2.j(6f)), composer, 6)
                    val headerEndText = l1.g_2.d(ResourceIds.headerEnd, composer, 0)
                    val headerEndStyle = theme.c(composer, themeFlags).d()
                    c5_2.b(
                        headerEndText,
                        null,
                        theme.a(composer, themeFlags).W(),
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
                        headerEndStyle,
                        composer,
                        0,
                        0,
                        65530,
                    )
                    composer.V()
                }
            },
        )

    val prioritySuggestions =
        q0.c_2.c(
            -499418285,
            false,
            { composer: o_2, changed: Int ->
                if ((changed and 3) == 2 && composer.t()) {
                    composer.C()
                } else {
                    // Four rows, p1 to p4, all with HighlightType.PRIORITY; each pairs a literal
                    // with its own description resource.
                    ExampleItemView(
                        "p1",
                        l1.g_2.d(ResourceIds.priorityOneDescription, composer, 0),
                        HighlightType.PRIORITY,
                        composer,
                        390,
                    )

                    ExampleItemView(
                        "p2",
                        l1.g_2.d(ResourceIds.priorityTwoDescription, composer, 0),
                        HighlightType.PRIORITY,
                        composer,
                        390,
                    )

                    ExampleItemView(
                        "p3",
                        l1.g_2.d(ResourceIds.priorityThreeDescription, composer, 0),
                        HighlightType.PRIORITY,
                        composer,
                        390,
                    )

                    ExampleItemView(
                        "p4",
                        l1.g_2.d(ResourceIds.priorityFourDescription, composer, 0),
                        HighlightType.PRIORITY,
                        composer,
                        390,
                    )
                }
            },
        )

    val projectSuggestions =
        q0.c_2.c(
            1914266840,
            false,
            { composer: o_2, changed: Int ->
                if ((changed and 3) == 2 && composer.t()) {
                    composer.C()
                } else {
                    // The bare form: one word after the # marker.
                    ExampleItemView(
                        "#work",
                        l1.g_2.d(ResourceIds.projectExampleDescription, composer, 0),
                        HighlightType.PROJECT,
                        composer,
                        390,
                    )
                    // The escaped quotes stay in the literal, so the row shows a project name
                    // containing a space wrapped in double quotes.
                    ExampleItemView(
                        "#\"my project\"",
                        l1.g_2.d(ResourceIds.quotedProjectExampleDescription, composer, 0),
                        HighlightType.PROJECT,
                        composer,
                        390,
                    )
                }
            },
        )

    val tagSuggestions =
        q0.c_2.c(
            -2127075704,
            false,
            { composer: o_2, changed: Int ->
                if ((changed and 3) == 2 && composer.t()) {
                    composer.C()
                } else {
                    // The bare tag form uses the @ marker, matching the # project rows above.
                    ExampleItemView(
                        "@home",
                        l1.g_2.d(ResourceIds.tagExampleDescription, composer, 0),
                        HighlightType.TAG,
                        composer,
                        390,
                    )
                    // As with the quoted project, the quotes are part of the displayed literal and
                    // let the name hold a space.
                    ExampleItemView(
                        "@\"tag name\"",
                        l1.g_2.d(ResourceIds.quotedTagExampleDescription, composer, 0),
                        HighlightType.TAG,
                        composer,
                        390,
                    )
                }
            },
        )
}

package com.obnelor.reflog.compose.components;

import androidx.compose.runtime.o_2;

import mj.p_2;

import q0.c_2;

import zi.n0_2;

public final class ComposeComponents {

    public static final ComposeComponents instance = new ComposeComponents();

    /**
     * Built once when the class loads and shared by every caller; the lambda unboxes the changed
     * flags before passing them to content.
     */
    public static p_2 previewContent = c_2.c(
            1394285631,
            false,
            (p_2) (composer, changed) -> content((o_2) composer, ((Number) changed).intValue())
    );

    private ComposeComponents() {
    }

    public final p_2 getPreviewContent() {
        return previewContent;
    }

    /**
     * Only the low two bits of i are tested. For example, i = 2 with skipping allowed goes to the
     * else branch, while i = 3 always draws.
     */
    private static n0_2 content(o_2 composer, int i) {
        // Skip drawing when nothing changed and the composer allows skipping.
        if ((i & 3) != 2 || !composer.t()) {
            float f = 0.0f;
            androidx.compose.material3.o_2.a.a(null, f, f, null, 0L, composer, 196608, 31);
        } else {
            composer.C();
        }
        return n0_2.a;
    }
}

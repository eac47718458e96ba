package com.obnelor.reflog.features.purchases.widgets.sublist;

/**
 * Stateless singleton with no members beyond its shared instance.
 */
public final class SectionFooter {
    public static final SectionFooter INSTANCE = new SectionFooter();

    private SectionFooter() {
    }
}

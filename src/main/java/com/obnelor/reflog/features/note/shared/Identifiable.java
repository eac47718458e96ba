package com.obnelor.reflog.features.note.shared;

public interface Identifiable {

    /**
     * Only an id is required; no equality rule is declared.
     */
    String getId();
}

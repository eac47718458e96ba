/*
 * Contract for components that have a start step and a matching stop step.
 */
package com.obnelor.reflog.features.note.shared;

public interface StartStopHandler {

    void start();

    void stop();
}

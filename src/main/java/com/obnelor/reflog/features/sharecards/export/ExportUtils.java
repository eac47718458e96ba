/*
 * Static holder whose prepareExport returns at once, with no side effects.
 */
package com.obnelor.reflog.features.sharecards.export;

public abstract class ExportUtils {
  public static void prepareExport() {
  }
}

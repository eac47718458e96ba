/*
 * Empty abstract base with only a public no-argument constructor for subclasses.
 */
package com.obnelor.reflog.features.sharecards.export;

public abstract class ExportBase {
  public ExportBase() {
  }
}

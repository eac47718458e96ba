/*
 * Extension-style helper that wraps an Icon, a label and a PendingIntent in an Android
 * ChooserAction.Builder. It returns the builder unbuilt, so callers still call build().
 */
package com.obnelor.reflog.features.sharecards.export;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.service.chooser.ChooserAction;

public abstract class ChooserActionFactory {
  public static ChooserAction.Builder createChooserAction(Icon $this$createChooserAction, CharSequence text, PendingIntent intent) {
    Icon icon = $this$createChooserAction;
    return (new ChooserAction.Builder(icon, text, intent));
  }
}

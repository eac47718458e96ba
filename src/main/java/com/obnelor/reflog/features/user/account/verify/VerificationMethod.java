/*
 * Lists account verification methods. Each has a numeric id, a title string resource, and a
 * drawable resource stored as descriptionRes. UNKNOWN uses 0 for all three.
 */
package com.obnelor.reflog.features.user.account.verify;

import com.obnelor.reflog.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VerificationMethod {
   PASSWORD(1, R.string.password_input_hint, R.drawable.ic_vpn_key_black_24dp),
   EMAIL_PIN(2, R.string.pin, R.drawable.ic_mail_24px),
   /**
    * Zero is never a valid Android resource id, so consumers have to check for 0 before resolving
    * UNKNOWN's resources.
    */
   UNKNOWN(0, 0, 0);

   private static final EnumEntries<VerificationMethod> entries = EnumEntriesKt.enumEntries(values());
   private final int descriptionRes;
   private final int id;
   private final int titleRes;

   private VerificationMethod(final int id, final int titleRes, final int descriptionRes) {
      this.id = id;
      this.titleRes = titleRes;
      this.descriptionRes = descriptionRes;
   }

   public static EnumEntries<VerificationMethod> getEntries() {
      return entries;
   }

   public final int getDescriptionRes() {
      return this.descriptionRes;
   }

   public final int getId() {
      return this.id;
   }

   public final int getTitleRes() {
      return this.titleRes;
   }
}

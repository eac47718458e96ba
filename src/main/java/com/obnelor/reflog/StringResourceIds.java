/*
 * Holds eighteen int identifiers, res_a to res_r, as public static non-final fields that callers
 * read directly. Values rise with the letter: res_a is 2131820546, res_b is 2131820549, and each
 * later field is one more than the last, ending at 2131820565 for res_r.
 */
package com.obnelor.reflog;

public abstract class StringResourceIds {
   public static int res_a = 2131820546;
   public static int res_b = 2131820549;
   public static int res_c = 2131820550;
   public static int res_d = 2131820551;
   public static int res_e = 2131820552;
   public static int res_f = 2131820553;
   public static int res_g = 2131820554;
   public static int res_h = 2131820555;
   public static int res_i = 2131820556;
   public static int res_j = 2131820557;
   public static int res_k = 2131820558;
   public static int res_l = 2131820559;
   public static int res_m = 2131820560;
   public static int res_n = 2131820561;
   public static int res_o = 2131820562;
   public static int res_p = 2131820563;
   public static int res_q = 2131820564;
   public static int res_r = 2131820565;
}

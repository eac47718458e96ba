/*
 * Holds integer text resource identifiers as public static fields for other code to read by name.
 * The fields are not final, so any code can reassign one, and later readers then see the new
 * value.
 */
package com.obnelor.reflog;

public abstract class TextResourceIds {
    public static int textIdA = 0x7f110002;
    public static int textIdB = 0x7f110005;
    public static int textIdC = 0x7f110006;
    public static int textIdD = 0x7f110007;
    public static int textIdE = 0x7f110008;
    public static int textIdF = 0x7f110009;
    public static int textIdG = 0x7f11000a;
    public static int textIdH = 0x7f11000b;
    public static int textIdI = 0x7f11000c;
    public static int textIdJ = 0x7f11000d;
    public static int textIdK = 0x7f11000e;
    public static int textIdL = 0x7f11000f;
    public static int textIdM = 0x7f110010;
    public static int textIdN = 0x7f110011;
    public static int textIdO = 0x7f110012;
    public static int textIdP = 0x7f110013;
    public static int textIdQ = 0x7f110014;
    public static int textIdR = 0x7f110015;
}

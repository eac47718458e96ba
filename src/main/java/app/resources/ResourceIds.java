/*
 * Supplies static lookup data with no behavior: int index fields, several left at Java's default
 * 0, and int arrays of ids that the class's static initializer builds. An index field is a
 * zero-based position, so a lookup reads array[index]; the result means something only for the
 * array the position was counted against, and only while that array keeps its current element
 * order. Every field is public, static and not final, so nothing is inlined at compile time. The
 * first read of any field initializes the class and allocates every array at once, and each later
 * read sees the field's current, reassignable value.
 */
package app.resources;

/**
 * Styleable index constants and the attribute id sets they index into.
 */
public abstract class ResourceIds {

    /**
     * Upper-case index group. ATTR_A0 at 15 selects the sixteenth id, so it needs an array of at
     * least 16 entries; against a shorter array the read throws ArrayIndexOutOfBoundsException
     * rather than returning a default.
     */
    public static int ATTR_A0 = 15;
    public static int ATTR_A1 = 37;
    public static int ATTR_A2 = 16;
    /**
     * ATTR_A3 and ATTR_A6 both hold 8, as do other pairs below (ATTR_O3 and ATTR_S3 at 1, ATTR_L0
     * and ATTR_S0 at 3). Equal values are not a conflict, because each field counts positions in
     * its own array, and changing one leaves the other alone.
     */
    public static int ATTR_A3 = 8;
    public static int ATTR_A4 = 2;
    public static int ATTR_A6 = 8;
    /**
     * Starts the run ending in 8, which rises one per letter from 49 here to 61 at ATTR_M8, then
     * goes from 64 at ATTR_N8 to 73 at ATTR_W8, with no field for 62 or 63. Position 73 exists
     * only in an array of at least 74 entries, such as STYLEABLE_E, STYLEABLE_Y1 or STYLEABLE_Z1.
     */
    public static int ATTR_A8 = 49;
    public static int ATTR_B0 = 16;
    public static int ATTR_B1 = 39;
    public static int ATTR_B3 = 9;
    public static int ATTR_B4 = 3;
    public static int ATTR_B6 = 9;
    /**
     * No initializer, so this is 0, the first position. 0 is the only index that also fits the
     * one-element arrays such as styleable_b, and no index at all fits the empty styleable_d.
     */
    public static int ATTR_B7;
    public static int ATTR_B8 = 50;
    public static int ATTR_C0 = 17;
    public static int ATTR_C1 = 40;
    public static int ATTR_C2;
    public static int ATTR_C3 = 10;
    public static int ATTR_C4 = 4;
    public static int ATTR_C8 = 51;
    public static int ATTR_D0 = 18;
    public static int ATTR_D1 = 41;
    public static int ATTR_D3 = 11;
    public static int ATTR_D4 = 6;
    public static int ATTR_D7;
    public static int ATTR_D8 = 52;
    public static int ATTR_E0 = 19;
    public static int ATTR_E2;
    public static int ATTR_E3 = 12;
    public static int ATTR_E4 = 7;
    /**
     * Run ending in 7: ATTR_E7 at 1 climbs one per letter to ATTR_Z7 at 22, while ATTR_B7 and
     * ATTR_D7 sit at 0 by default. An index of 22 needs at least 23 entries, so against the
     * 22-entry STYLEABLE_D it would throw.
     */
    public static int ATTR_E7 = 1;
    public static int ATTR_E8 = 53;
    public static int ATTR_F0 = 20;
    public static int ATTR_F1;
    public static int ATTR_F2 = 1;
    public static int ATTR_F3 = 13;
    public static int ATTR_F4 = 8;
    public static int ATTR_F7 = 2;
    public static int ATTR_F8 = 54;
    /**
     * Uninitialized, so 0. It opens the single-letter run that climbs one per letter (ATTR_H 1,
     * ATTR_I 2, ...) to ATTR_Z at 19, and reaching position 19 takes an array of at least 20 ids.
     */
    public static int ATTR_G;
    public static int ATTR_G0 = 21;
    public static int ATTR_G1 = 1;
    public static int ATTR_G3 = 14;
    public static int ATTR_G4 = 9;
    public static int ATTR_G7 = 3;
    public static int ATTR_G8 = 55;
    public static int ATTR_H = 1;
    public static int ATTR_H0 = 23;
    public static int ATTR_H1 = 2;
    public static int ATTR_H3 = 15;
    public static int ATTR_H4 = 10;
    public static int ATTR_H7 = 4;
    public static int ATTR_H8 = 56;
    public static int ATTR_I = 2;
    public static int ATTR_I1 = 3;
    public static int ATTR_I3 = 16;
    public static int ATTR_I7 = 5;
    public static int ATTR_I8 = 57;
    public static int ATTR_J = 3;
    public static int ATTR_J1 = 4;
    public static int ATTR_J2;
    /**
     * ATTR_J3 at 19 follows ATTR_I3 at 16, so no field in this run names positions 17 or 18.
     */
    public static int ATTR_J3 = 19;
    public static int ATTR_J7 = 6;
    public static int ATTR_J8 = 58;
    public static int ATTR_K = 4;
    public static int ATTR_K1 = 5;
    public static int ATTR_K2 = 1;
    public static int ATTR_K3 = 20;
    public static int ATTR_K4;
    public static int ATTR_K7 = 7;
    public static int ATTR_K8 = 59;
    public static int ATTR_L = 5;
    public static int ATTR_L0 = 3;
    public static int ATTR_L1 = 6;
    public static int ATTR_L2 = 2;
    public static int ATTR_L3 = 21;
    public static int ATTR_L4 = 1;
    public static int ATTR_L6;
    public static int ATTR_L7 = 8;
    public static int ATTR_L8 = 60;
    public static int ATTR_M = 6;
    public static int ATTR_M4 = 2;
    public static int ATTR_M6 = 1;
    public static int ATTR_M7 = 9;
    public static int ATTR_M8 = 61;
    public static int ATTR_N = 7;
    public static int ATTR_N0;
    public static int ATTR_N3;
    public static int ATTR_N4 = 3;
    public static int ATTR_N5;
    public static int ATTR_N6 = 2;
    public static int ATTR_N7 = 10;
    /**
     * ATTR_N8 at 64 follows ATTR_M8 at 61. Inserting or removing an id before these positions in
     * the array they count against would leave every later field one slot off, and no error would
     * be raised, because an in-range index still returns some id.
     */
    public static int ATTR_N8 = 64;
    public static int ATTR_O = 8;
    public static int ATTR_O1;
    public static int ATTR_O3 = 1;
    public static int ATTR_O6 = 3;
    public static int ATTR_O7 = 11;
    public static int ATTR_O8 = 65;
    public static int ATTR_P = 9;
    public static int ATTR_P1 = 1;
    public static int ATTR_P3 = 2;
    public static int ATTR_P4;
    public static int ATTR_P6 = 4;
    public static int ATTR_P7 = 12;
    public static int ATTR_P8 = 66;
    public static int ATTR_Q = 10;
    public static int ATTR_Q0;
    public static int ATTR_Q3 = 3;
    public static int ATTR_Q4 = 1;
    public static int ATTR_Q6 = 5;
    public static int ATTR_Q7 = 13;
    public static int ATTR_Q8 = 67;
    public static int ATTR_R = 11;
    public static int ATTR_R0 = 1;
    public static int ATTR_R1;
    public static int ATTR_R5;
    public static int ATTR_R6 = 6;
    public static int ATTR_R7 = 14;
    public static int ATTR_R8 = 68;
    public static int ATTR_S = 12;
    public static int ATTR_S0 = 3;
    public static int ATTR_S1 = 1;
    public static int ATTR_S3 = 1;
    public static int ATTR_S4;
    public static int ATTR_S6 = 7;
    public static int ATTR_S7 = 15;
    public static int ATTR_S8 = 69;
    public static int ATTR_T = 13;
    public static int ATTR_T0 = 4;
    public static int ATTR_T1 = 2;
    public static int ATTR_T3 = 2;
    public static int ATTR_T4 = 1;
    public static int ATTR_T6 = 8;
    public static int ATTR_T7 = 16;
    public static int ATTR_T8 = 70;
    public static int ATTR_U = 14;
    public static int ATTR_U0 = 5;
    public static int ATTR_U3 = 3;
    public static int ATTR_U5;
    public static int ATTR_U6 = 9;
    public static int ATTR_U7 = 17;
    public static int ATTR_U8 = 71;
    public static int ATTR_V = 15;
    public static int ATTR_V0 = 6;
    public static int ATTR_V3 = 4;
    public static int ATTR_V4;
    public static int ATTR_V6 = 10;
    public static int ATTR_V7 = 18;
    public static int ATTR_V8 = 72;
    public static int ATTR_W = 16;
    public static int ATTR_W0 = 7;
    public static int ATTR_W3 = 5;
    public static int ATTR_W4 = 1;
    public static int ATTR_W6 = 11;
    public static int ATTR_W7 = 19;
    public static int ATTR_W8 = 73;
    public static int ATTR_X = 17;
    public static int ATTR_X0 = 8;
    public static int ATTR_X3 = 7;
    public static int ATTR_X4 = 2;
    public static int ATTR_X6 = 12;
    public static int ATTR_X7 = 20;
    public static int ATTR_Y = 18;
    public static int ATTR_Y0 = 9;
    public static int ATTR_Y3 = 8;
    public static int ATTR_Y4 = 3;
    public static int ATTR_Y5;
    public static int ATTR_Y6 = 13;
    public static int ATTR_Y7 = 21;
    /**
     * ATTR_Y8 defaults to 0 and ATTR_Z8 is 1, so the run ending in 8 restarts at the front instead
     * of going on past ATTR_W8 at 73; no ATTR_X8 field exists.
     */
    public static int ATTR_Y8;
    public static int ATTR_Z = 19;
    public static int ATTR_Z0 = 10;
    public static int ATTR_Z3 = 9;
    public static int ATTR_Z4 = 4;
    public static int ATTR_Z5 = 1;
    public static int ATTR_Z6 = 14;
    public static int ATTR_Z7 = 22;
    public static int ATTR_Z8 = 1;
    /**
     * Lower-case index group, with the same rules as the upper-case one: zero-based, counted per
     * array, and 0 when no initializer is given, as for attr_c4 and attr_d3 below.
     */
    public static int attr_a0 = 20;
    /**
     * attr_a1 through attr_z1 form a full run of 26 fields, 11 to 36, one per letter. For example,
     * attr_m1, on the thirteenth letter, is 11 + 12 = 23.
     */
    public static int attr_a1 = 11;
    public static int attr_a4 = 10;
    public static int attr_a5 = 5;
    public static int attr_a6 = 2;
    public static int attr_a7 = 15;
    /**
     * attr_a8 through attr_z8 form a second full run, 23 to 48, so attr_z8 needs an array of at
     * least 49 entries.
     */
    public static int attr_a8 = 23;
    public static int attr_a9 = 2;
    public static int attr_b0 = 21;
    public static int attr_b1 = 12;
    public static int attr_b5 = 6;
    public static int attr_b6 = 3;
    public static int attr_b7 = 16;
    public static int attr_b8 = 24;
    public static int attr_c0 = 22;
    public static int attr_c1 = 13;
    public static int attr_c4;
    public static int attr_c6 = 4;
    public static int attr_c7 = 17;
    public static int attr_c8 = 25;
    public static int attr_d0 = 23;
    public static int attr_d1 = 14;
    public static int attr_d3;
    public static int attr_d4 = 1;
    public static int attr_d5;
    public static int attr_d6 = 5;
    public static int attr_d7 = 18;
    public static int attr_d8 = 26;
    public static int attr_e0 = 24;
    public static int attr_e1 = 15;
    public static int attr_e3 = 1;
    public static int attr_e4 = 2;
    public static int attr_e5 = 1;
    public static int attr_e6 = 6;
    public static int attr_e7 = 19;
    public static int attr_e8 = 27;
    public static int attr_f0 = 25;
    public static int attr_f1 = 16;
    public static int attr_f3 = 2;
    public static int attr_f4 = 3;
    public static int attr_f5 = 2;
    public static int attr_f6 = 7;
    public static int attr_f7 = 20;
    public static int attr_f8 = 28;
    public static int attr_g0 = 26;
    public static int attr_g1 = 17;
    public static int attr_g3 = 3;
    public static int attr_g4 = 4;
    public static int attr_g6 = 8;
    public static int attr_g7 = 21;
    public static int attr_g8 = 29;
    public static int attr_h1 = 18;
    public static int attr_h3 = 4;
    public static int attr_h4 = 5;
    public static int attr_h5;
    public static int attr_h6 = 9;
    public static int attr_h7 = 22;
    public static int attr_h8 = 30;
    public static int attr_i1 = 19;
    public static int attr_i4 = 6;
    public static int attr_i5 = 1;
    public static int attr_i7 = 23;
    public static int attr_i8 = 31;
    public static int attr_j1 = 20;
    public static int attr_j2;
    public static int attr_j4 = 7;
    public static int attr_j5 = 2;
    public static int attr_j7 = 24;
    public static int attr_j8 = 32;
    public static int attr_k1 = 21;
    public static int attr_k2 = 1;
    public static int attr_k3;
    public static int attr_k4 = 8;
    public static int attr_k6 = 2;
    public static int attr_k7 = 25;
    public static int attr_k8 = 33;
    /**
     * attr_l to attr_t take 0 to 8, and attr_w, attr_x and attr_y take 0 to 2. attr_l and attr_w
     * are 0 only because they have no initializer.
     */
    public static int attr_l;
    public static int attr_l0;
    public static int attr_l1 = 22;
    public static int attr_l3 = 1;
    public static int attr_l4 = 9;
    public static int attr_l5;
    public static int attr_l6 = 3;
    public static int attr_l7 = 26;
    public static int attr_l8 = 34;
    public static int attr_m = 1;
    public static int attr_m0 = 1;
    public static int attr_m1 = 23;
    public static int attr_m2;
    public static int attr_m3 = 2;
    public static int attr_m5 = 1;
    public static int attr_m6 = 4;
    public static int attr_m8 = 35;
    public static int attr_n = 2;
    public static int attr_n0 = 2;
    public static int attr_n1 = 24;
    public static int attr_n2 = 1;
    public static int attr_n3 = 3;
    public static int attr_n4;
    public static int attr_n5 = 2;
    public static int attr_n6 = 5;
    /**
     * attr_n7 defaults to 0 and starts a run that reaches attr_x7 at 10. After it, attr_y7 is 12
     * and attr_z7 is 14, so 11 and 13 are skipped, while attr_a7 to attr_l7 cover 15 to 26; field
     * order by letter does not match position order.
     */
    public static int attr_n7;
    public static int attr_n8 = 36;
    public static int attr_o = 3;
    public static int attr_o0 = 3;
    public static int attr_o1 = 25;
    public static int attr_o2 = 2;
    public static int attr_o3 = 4;
    public static int attr_o4 = 1;
    public static int attr_o6 = 6;
    public static int attr_o7 = 1;
    public static int attr_o8 = 37;
    public static int attr_p = 4;
    public static int attr_p0 = 4;
    public static int attr_p1 = 26;
    public static int attr_p2 = 3;
    public static int attr_p3 = 5;
    public static int attr_p4 = 2;
    public static int attr_p5;
    public static int attr_p7 = 2;
    public static int attr_p8 = 38;
    public static int attr_q = 5;
    public static int attr_q0 = 5;
    public static int attr_q1 = 27;
    public static int attr_q2 = 4;
    public static int attr_q3 = 6;
    public static int attr_q4 = 3;
    public static int attr_q5 = 1;
    public static int attr_q7 = 3;
    public static int attr_q8 = 39;
    public static int attr_r = 6;
    public static int attr_r0 = 6;
    public static int attr_r1 = 28;
    public static int attr_r2 = 5;
    public static int attr_r4 = 4;
    public static int attr_r5 = 2;
    public static int attr_r7 = 4;
    public static int attr_r8 = 40;
    public static int attr_s = 7;
    public static int attr_s0 = 7;
    public static int attr_s1 = 29;
    public static int attr_s2 = 6;
    public static int attr_s3;
    public static int attr_s4 = 5;
    public static int attr_s5 = 3;
    public static int attr_s6;
    public static int attr_s7 = 5;
    public static int attr_s8 = 41;
    public static int attr_t = 8;
    public static int attr_t0 = 8;
    public static int attr_t1 = 30;
    public static int attr_t2 = 7;
    public static int attr_t3 = 1;
    public static int attr_t4 = 6;
    public static int attr_t5 = 4;
    public static int attr_t6 = 1;
    public static int attr_t7 = 6;
    public static int attr_t8 = 42;
    public static int attr_u0 = 9;
    public static int attr_u1 = 31;
    public static int attr_u2 = 8;
    public static int attr_u3 = 2;
    public static int attr_u4 = 7;
    public static int attr_u6 = 2;
    public static int attr_u7 = 7;
    public static int attr_u8 = 43;
    public static int attr_v0 = 10;
    public static int attr_v1 = 32;
    public static int attr_v2 = 9;
    public static int attr_v3 = 3;
    /**
     * attr_v4 jumps from attr_u4's 7 to 11, and attr_w4 follows at 12, so the run that starts at
     * attr_n4 has no field for 8 to 10.
     */
    public static int attr_v4 = 11;
    public static int attr_v6 = 3;
    public static int attr_v7 = 8;
    public static int attr_v8 = 44;
    public static int attr_w;
    public static int attr_w0 = 11;
    public static int attr_w1 = 33;
    public static int attr_w2 = 10;
    public static int attr_w3 = 4;
    public static int attr_w4 = 12;
    public static int attr_w6 = 4;
    public static int attr_w7 = 9;
    public static int attr_w8 = 45;
    public static int attr_x = 1;
    public static int attr_x0 = 12;
    public static int attr_x1 = 34;
    public static int attr_x2 = 11;
    public static int attr_x3 = 5;
    public static int attr_x6 = 5;
    public static int attr_x7 = 10;
    public static int attr_x8 = 46;
    public static int attr_y = 2;
    public static int attr_y0 = 13;
    public static int attr_y1 = 35;
    public static int attr_y2 = 12;
    public static int attr_y3 = 6;
    public static int attr_y4;
    public static int attr_y6 = 6;
    public static int attr_y7 = 12;
    public static int attr_y8 = 47;
    public static int attr_z0 = 14;
    public static int attr_z1 = 36;
    /**
     * attr_z2 is 15 after attr_y2 at 12, so the run from attr_m2 at 0 skips 13 and 14.
     */
    public static int attr_z2 = 15;
    public static int attr_z3 = 7;
    public static int attr_z4 = 1;
    public static int attr_z6 = 7;
    public static int attr_z7 = 14;
    public static int attr_z8 = 48;
    /**
     * 29 ascending ids, so positions 0 to 28 are valid and any index of 29 or more throws. Every
     * id here and below is an int literal under Integer.MAX_VALUE (2147483647), so none needs a
     * long.
     */
    public static int[] styleable_a = {2130968648, 2130968656, 2130968657, 2130968913, 2130968914, 2130968915, 2130968916,
            2130968917, 2130968918, 2130968959, 2130968982, 2130968983, 2130969015, 2130969139, 2130969147, 2130969153,
            2130969154, 2130969159, 2130969178, 2130969203, 2130969331, 2130969464, 2130969521, 2130969529, 2130969530,
            2130969684, 2130969688, 2130969827, 2130969841};
    /**
     * One id, so position 0, the value of every uninitialized index field, is the only valid one.
     * The same id is also position 0 of styleable_d2, STYLEABLE_Z2 and STYLEABLE_G5.
     */
    public static int[] styleable_b = {16842931};
    /**
     * This single id is also position 0 of STYLEABLE_K0 and position 11 of STYLEABLE_Y1. The same
     * id sits at different indexes in different arrays.
     */
    public static int[] styleable_c = {16843071};
    /**
     * Zero-length, so every index, including the default 0, is out of bounds. Reading its length
     * (0) or looping over it, which runs no iterations, are the only uses that do not throw.
     * styleable_z is a separate empty array, not the same object.
     */
    public static int[] styleable_d = new int[0];
    /**
     * Six ascending ids, five of them shared with styleable_a at other positions. For example,
     * 2130969139 is index 3 here but index 13 there, so an index counted on one array picks a
     * different id in the other.
     */
    public static int[] styleable_e = {2130968648, 2130968656, 2130968823, 2130969139, 2130969688, 2130969841};
    public static int[] styleable_f = {2130969042, 2130969185};
    /**
     * Eight ascending ids, so positions run from 0 to 7.
     */
    public static int[] styleable_g = {16842994, 2130968737, 2130968740, 2130969317, 2130969318, 2130969460, 2130969626,
            2130969634};
    /**
     * Holds the same six ids in the same order as STYLEABLE_E6, but each literal creates its own
     * array, so writing into one leaves the other unchanged.
     */
    public static int[] styleable_h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 is position 1 here, position 0 of styleable_j and the only id of STYLEABLE_F6.
     */
    public static int[] styleable_i = {16842960, 16843161};
    public static int[] styleable_j = {16843161, 16843849, 16843850, 16843851};
    /**
     * Nine ids. 2130969015 at position 3 also appears in styleable_a (12), styleable_i0 (2),
     * styleable_l2 (4) and styleable_g2 (0), each at a position local to that array.
     */
    public static int[] styleable_k = {16842964, 16843919, 16844096, 2130969015, 2130969043, 2130969306, 2130969307, 2130969308,
            2130969674};
    /**
     * Four ids with a gap after 2130969664, so position 2 holds 2130969668, not 2130969665.
     */
    public static int[] styleable_u = {2130969663, 2130969664, 2130969668, 2130969669};
    /**
     * Three consecutive ids, at positions 0 to 2.
     */
    public static int[] styleable_v = {2130969302, 2130969303, 2130969304};
    public static int[] styleable_z = new int[0];
    /**
     * Four entries, so position 3 is the last valid one.
     */
    public static int[] STYLEABLE_A = {16843033, 2130969652, 2130969824, 2130969825};
    /**
     * The first id, 16843074, is also position 2 of STYLEABLE_H6.
     */
    public static int[] STYLEABLE_B = {16843074, 2130969818, 2130969819, 2130969820};
    /**
     * Seven ascending ids. 16842804 at position 0 also opens STYLEABLE_D, STYLEABLE_P0,
     * STYLEABLE_V5, STYLEABLE_W5, styleable_g5, styleable_c9 and STYLEABLE_X8.
     */
    public static int[] STYLEABLE_C = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 22 ascending ids, at positions 0 to 21. 2130969113, 2130969123, 2130969733 and 2130969788
     * sit at 16, 17, 20 and 21 here but at 12 to 15 in styleable_m7.
     */
    public static int[] STYLEABLE_D = {16842804, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968995,
            2130968996, 2130968997, 2130968998, 2130969000, 2130969001, 2130969002, 2130969003, 2130969019, 2130969075,
            2130969113, 2130969123, 2130969231, 2130969310, 2130969733, 2130969788};
    /**
     * Holds well over 74 ids, so it is long enough even for ATTR_W8 at 73. Its first two ids are
     * smaller than every later one.
     */
    public static int[] STYLEABLE_E = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
            2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968615,
            2130968617, 2130968618, 2130968619, 2130968620, 2130968639, 2130968709, 2130968729, 2130968730, 2130968731,
            2130968732, 2130968733, 2130968742, 2130968743, 2130968770, 2130968781, 2130968836, 2130968837, 2130968839,
            2130968841, 2130968842, 2130968843, 2130968844, 2130968872, 2130968874, 2130968896, 2130968928, 2130968979,
            2130968980, 2130968981, 2130968985, 2130968990, 2130969008, 2130969009, 2130969012, 2130969013, 2130969014,
            2130969153, 2130969172, 2130969313, 2130969314, 2130969315, 2130969316, 2130969319, 2130969320, 2130969321,
            2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969492, 2130969493, 2130969494,
            2130969520, 2130969522, 2130969537, 2130969539, 2130969540, 2130969541, 2130969596, 2130969599, 2130969600,
            2130969601, 2130969644, 2130969645, 2130969696, 2130969756, 2130969758, 2130969759, 2130969760, 2130969762,
            2130969763, 2130969764, 2130969765, 2130969776, 2130969777, 2130969845, 2130969846, 2130969848, 2130969849,
            2130969887, 2130969901, 2130969902, 2130969903, 2130969904, 2130969905, 2130969906, 2130969907, 2130969908,
            2130969909, 2130969910};
    /**
     * 27 ids, at positions 0 to 26. 2130968665 is missing between 2130968664 and 2130968666, so
     * position 7 holds 2130968666, one past what a contiguous count from 2130968660 at position 2
     * would give.
     */
    public static int[] STYLEABLE_F = {2130968637, 2130968649, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664,
            2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674,
            2130968675, 2130968676, 2130969155, 2130969156, 2130969230, 2130969389, 2130969394, 2130969471, 2130969473,
            2130969885, 2130969886};
    /**
     * Ten ids, at positions 0 to 9.
     */
    public static int[] styleable_h0 = {16843065, 2130969144, 2130969179, 2130969184, 2130969404, 2130969618, 2130969620,
            2130969857, 2130969860, 2130969867};
    /**
     * 17 ids, at positions 0 to 16, with the unbroken run 2130969061 to 2130969067 at positions 3
     * to 9.
     */
    public static int[] styleable_i0 = {2130968616, 2130968658, 2130969015, 2130969061, 2130969062, 2130969063, 2130969064,
            2130969065, 2130969066, 2130969067, 2130969148, 2130969400, 2130969463, 2130969484, 2130969486, 2130969487,
            2130969581};
    /**
     * Five ids, ending in the pair 2130969605 and 2130969613. That pair makes up all of
     * STYLEABLE_R4 and recurs in STYLEABLE_P0, styleable_l2, styleable_r3, STYLEABLE_G5,
     * STYLEABLE_C7 and others, each time at positions of its own.
     */
    public static int[] styleable_j0 = {16843072, 2130968903, 2130969197, 2130969605, 2130969613};
    /**
     * Positions 0 to 4 match styleable_j6 exactly (16843039, 16843040, 16843840, 2130968658,
     * 2130968695). From position 5 the two differ: 2130968696 here, 2130968930 there.
     */
    public static int[] styleable_k0 = {16843039, 16843040, 16843840, 2130968658, 2130968695, 2130968696, 2130968697, 2130968698,
            2130968699, 2130968701, 2130968702, 2130968703, 2130968704, 2130969130, 2130969336, 2130969337, 2130969338,
            2130969484, 2130969486, 2130969487, 2130969491, 2130969605, 2130969613, 2130969617};
    /**
     * One id, so only position 0 is valid.
     */
    public static int[] STYLEABLE_I0 = {2130968621};
    public static int[] STYLEABLE_J0 = {2130969536, 2130969616};
    /**
     * 13 ids. The first two, 16843071 and 16843072, also sit at positions 11 and 12 of
     * STYLEABLE_Y1 and styleable_b2.
     */
    public static int[] STYLEABLE_K0 = {16843071, 16843072, 2130968746, 2130968747, 2130968748, 2130968750, 2130968751,
            2130968752, 2130968919, 2130968920, 2130968922, 2130968923, 2130968925};
    /**
     * Eleven consecutive ids, 2130968754 to 2130968764, so position i holds 2130968754 + i; for
     * example, index 4 gives 2130968758. This holds only while the run stays unbroken.
     */
    public static int[] STYLEABLE_M0 = {2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760,
            2130968761, 2130968762, 2130968763, 2130968764};
    public static int[] STYLEABLE_O0 = {16843016, 2130968767, 2130968768, 2130968769};
    /**
     * 42 ids, at positions 0 to 41. The 2130969605 and 2130969613 pair sits at 37 and 38.
     */
    public static int[] STYLEABLE_P0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968773,
            2130968774, 2130968778, 2130968779, 2130968782, 2130968783, 2130968784, 2130968786, 2130968787, 2130968788,
            2130968789, 2130968790, 2130968791, 2130968792, 2130968797, 2130968798, 2130968799, 2130968801, 2130968816,
            2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130969031, 2130969145, 2130969160,
            2130969164, 2130969583, 2130969605, 2130969613, 2130969623, 2130969778, 2130969793};
    /**
     * Seven ids. 2130969602 and 2130969636 are at positions 4 and 6 here but at 2 and 3 in
     * STYLEABLE_M3.
     */
    public static int[] STYLEABLE_E1 = {2130968772, 2130968793, 2130968794, 2130968795, 2130969602, 2130969635, 2130969636};
    public static int[] STYLEABLE_M1 = {2130969180, 2130969182, 2130969183};
    public static int[] STYLEABLE_N1 = {2130968812, 2130968815};
    /**
     * Three ids. 2130969367 at position 1 is also the only id of STYLEABLE_M5.
     */
    public static int[] STYLEABLE_Q1 = {2130968813, 2130969367, 2130969603};
    /**
     * 24 ids, at positions 0 to 23, including the run 2130969045 to 2130969052 at positions 4 to
     * 11.
     */
    public static int[] STYLEABLE_U1 = {2130968827, 2130968828, 2130968829, 2130968926, 2130969045, 2130969046, 2130969047,
            2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969060, 2130969125, 2130969393, 2130969590,
            2130969592, 2130969675, 2130969827, 2130969829, 2130969830, 2130969837, 2130969840, 2130969844};
    public static int[] STYLEABLE_V1 = {2130969240, 2130969241};
    public static int[] STYLEABLE_W1 = {16843173, 16843551, 16844359, 2130968622, 2130969226};
    /**
     * 16843015, 2130968734 and 2130968744 are at positions 0, 1 and 2 here but at 0, 1 and 5 in
     * styleable_x4, because styleable_x4 has 2130968736 and 2130968738 in between.
     */
    public static int[] STYLEABLE_X1 = {16843015, 2130968734, 2130968744, 2130968745};
    /**
     * Its first 13 ids match styleable_b2, but styleable_b2 then inserts 16843189 and 16843190. So
     * 16843551 is position 13 here and position 15 there, and every later shared id is shifted the
     * same way.
     */
    public static int[] STYLEABLE_Y1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968628,
            2130968690, 2130968691, 2130968692, 2130968766, 2130968908, 2130968909, 2130968994, 2130969093, 2130969094,
            2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103,
            2130969104, 2130969105, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969133, 2130969242,
            2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
            2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
            2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269,
            2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278,
            2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287,
            2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297,
            2130969300, 2130969305, 2130969454, 2130969455, 2130969500, 2130969513, 2130969518, 2130969531, 2130969532,
            2130969533, 2130969870, 2130969872, 2130969874, 2130969892};
    /**
     * Shares only position 0 (16842948) with STYLEABLE_Y1; at position 1 it holds 16842965 where
     * STYLEABLE_Y1 holds 16842960.
     */
    public static int[] STYLEABLE_Z1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968690, 2130968691, 2130968692, 2130968766,
            2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968905, 2130968908, 2130968909, 2130969093,
            2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102,
            2130969103, 2130969104, 2130969105, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969133,
            2130969234, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249,
            2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258,
            2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
            2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
            2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
            2130969286, 2130969287, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
            2130969296, 2130969297, 2130969300, 2130969301, 2130969305};
    public static int[] styleable_a2 = {2130968911, 2130969517};
    /**
     * Compare with STYLEABLE_Y1: the two extra ids at positions 13 and 14 shift every later shared
     * id two places further along here.
     */
    public static int[] styleable_b2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968625, 2130968628, 2130968690, 2130968691, 2130968692, 2130968766, 2130968904, 2130968908, 2130968909,
            2130968978, 2130968994, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099,
            2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969107, 2130969108, 2130969109,
            2130969110, 2130969111, 2130969133, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247,
            2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
            2130969257, 2130969258, 2130969259, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266,
            2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275,
            2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969284, 2130969285,
            2130969286, 2130969287, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
            2130969296, 2130969297, 2130969300, 2130969305, 2130969454, 2130969455, 2130969500, 2130969513, 2130969518,
            2130969533, 2130969872, 2130969874};
    public static int[] styleable_c2 = {2130969225, 2130969673};
    public static int[] styleable_d2 = {16842931, 2130969237, 2130969238, 2130969239, 2130969288, 2130969298, 2130969299};
    /**
     * Eleven ids. 2130968959 is missing after 2130968958, so position 7 holds 2130968960; that
     * missing id appears instead at position 9 of styleable_a.
     */
    public static int[] styleable_e2 = {2130968636, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958,
            2130968960, 2130968961, 2130968962, 2130969402};
    public static int[] styleable_f2 = {2130968634, 2130968635, 2130968689, 2130968835, 2130968999, 2130969129, 2130969643,
            2130969799};
    /**
     * Single id, also found at position 3 of styleable_k and at position 1 of styleable_h2.
     */
    public static int[] styleable_g2 = {2130969015};
    public static int[] styleable_h2 = {2130968826, 2130969015, 2130969053, 2130969054, 2130969145, 2130969623, 2130969627};
    /**
     * Two ids. The first, 2130968693, is the only id of STYLEABLE_B2.
     */
    public static int[] styleable_i2 = {2130968693, 2130968694};
    /**
     * 17 ids, at positions 0 to 16, with the 2130969605 and 2130969613 pair at 13 and 14.
     */
    public static int[] styleable_l2 = {16842766, 2130968658, 2130968659, 2130968708, 2130969015, 2130969031, 2130969068,
            2130969069, 2130969145, 2130969157, 2130969392, 2130969527, 2130969583, 2130969605, 2130969613, 2130969623,
            2130969881};
    public static int[] STYLEABLE_B2 = {2130968693};
    public static int[] STYLEABLE_D2 = {2130969214, 2130969311};
    /**
     * Eight consecutive ids, 2130969114 to 2130969121, so position i holds 2130969114 + i.
     */
    public static int[] STYLEABLE_G2 = {2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120,
            2130969121};
    public static int[] STYLEABLE_H2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969112, 2130969122, 2130969123,
            2130969124, 2130969879};
    public static int[] STYLEABLE_I2 = {16843017, 16843264, 2130969127};
    /**
     * Three ids. STYLEABLE_N2 drops the middle one, so 16842961 is position 2 here but position 1
     * there.
     */
    public static int[] STYLEABLE_M2 = {16842755, 16842960, 16842961};
    public static int[] STYLEABLE_N2 = {16842755, 16842961};
    public static int[] STYLEABLE_O2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    /**
     * Two ids. 16843173 is also position 0 of STYLEABLE_W1 and position 2 of STYLEABLE_D5.
     */
    public static int[] STYLEABLE_P2 = {16843173, 16844052};
    /**
     * 14 ids, at positions 0 to 13.
     */
    public static int[] STYLEABLE_Q2 = {2130968624, 2130968705, 2130968728, 2130968927, 2130968948, 2130969173, 2130969174,
            2130969175, 2130969176, 2130969482, 2130969585, 2130969586, 2130969587, 2130969894};
    public static int[] STYLEABLE_R2 = {2130969336, 2130969337, 2130969338, 2130969484, 2130969486, 2130969487, 2130969489,
            2130969491};
    /**
     * 19 ids, at positions 0 to 18. It starts with the ten consecutive ids 16843551 to 16843560.
     */
    public static int[] STYLEABLE_S2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968952, 2130969128, 2130969454, 2130969456, 2130969870, 2130969872,
            2130969874};
    /**
     * 21 ids. The first 16 match STYLEABLE_V2, but this one ends 2130969896 to 2130969900 and
     * STYLEABLE_V2 ends 2130969895 to 2130969899, so 2130969896 is position 16 here and 17 there.
     */
    public static int[] STYLEABLE_T2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968952, 2130969128, 2130969454, 2130969456, 2130969872, 2130969874, 2130969896, 2130969897,
            2130969898, 2130969899, 2130969900};
    public static int[] STYLEABLE_U2 = {2130968952, 2130968994, 2130969128, 2130969223, 2130969456, 2130969500, 2130969508,
            2130969509, 2130969510, 2130969511, 2130969637, 2130969872};
    public static int[] STYLEABLE_V2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968952, 2130969128, 2130969454, 2130969456, 2130969872, 2130969874, 2130969895, 2130969896,
            2130969897, 2130969898, 2130969899};
    /**
     * 13 ids, at positions 0 to 12.
     */
    public static int[] STYLEABLE_W2 = {2130969128, 2130969456, 2130969457, 2130969458, 2130969474, 2130969476, 2130969477,
            2130969876, 2130969877, 2130969878, 2130969889, 2130969890, 2130969891};
    /**
     * 76 ids, at positions 0 to 75, so positions up to ATTR_W8's 73 fit.
     */
    public static int[] STYLEABLE_X2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968690, 2130968691, 2130968692, 2130968766, 2130968908, 2130968909, 2130969133, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252,
            2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261,
            2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270,
            2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969277, 2130969278, 2130969279, 2130969280,
            2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969289, 2130969290,
            2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969300, 2130969305,
            2130969390, 2130969396, 2130969403, 2130969407};
    public static int[] STYLEABLE_Y2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968983, 2130968988, 2130969398,
            2130969621};
    /**
     * Four ids, opening with the same 16842931 that is styleable_b's only entry.
     */
    public static int[] STYLEABLE_Z2 = {16842931, 16842996, 16842997, 16843137};
    /**
     * Three ids. 2130969866 at position 2 is also the last id, position 29, of styleable_p6.
     */
    public static int[] styleable_a3 = {2130969177, 2130969181, 2130969866};
    public static int[] styleable_b3 = {16843436, 16843437};
    /**
     * Five ids: four consecutive, 2130968650 to 2130968653, then 2130968658 at position 4.
     */
    public static int[] styleable_c3 = {2130968650, 2130968651, 2130968652, 2130968653, 2130968658};
    /**
     * Six consecutive ids, 2130969339 to 2130969344.
     */
    public static int[] styleable_i3 = {2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344};
    public static int[] styleable_j3 = {16843296, 16843916, 2130969007, 2130969630, 2130969631, 2130969632, 2130969633};
    /**
     * 22 ids. Positions 1 to 4 (16843191 to 16843194) are also positions 0 to 3 of styleable_b4.
     */
    public static int[] styleable_r3 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968658, 2130968659,
            2130968936, 2130969015, 2130969159, 2130969161, 2130969162, 2130969163, 2130969165, 2130969166, 2130969583,
            2130969605, 2130969613, 2130969676, 2130969677, 2130969843};
    public static int[] STYLEABLE_M3 = {16842766, 2130968771, 2130969602, 2130969636};
    /**
     * Eleven ids, ending in the three consecutive ids 2130969911 to 2130969913 at positions 8 to
     * 10.
     */
    public static int[] STYLEABLE_R3 = {16843277, 2130968658, 2130968963, 2130968964, 2130968965, 2130968966, 2130969469,
            2130969538, 2130969911, 2130969912, 2130969913};
    public static int[] styleable_b4 = {16843191, 16843192, 16843193, 16843194, 2130969195, 2130969207, 2130969208, 2130969215,
            2130969216, 2130969221};
    public static int[] styleable_m4 = {16843237, 2130968749, 2130968773, 2130968775, 2130968776, 2130968777, 2130968778,
            2130969583, 2130969605, 2130969613, 2130969665, 2130969676, 2130969677};
    /**
     * Eleven ids, at positions 0 to 10, ending in 2130969883, which is also the only id of
     * STYLEABLE_I6.
     */
    public static int[] styleable_x4 = {16843015, 2130968734, 2130968736, 2130968738, 2130968739, 2130968744, 2130968765,
            2130968780, 2130969032, 2130969039, 2130969883};
    public static int[] STYLEABLE_I4 = {2130969666, 2130969667};
    public static int[] STYLEABLE_J4 = {2130968984, 2130968986, 2130968987, 2130968989, 2130969232};
    public static int[] STYLEABLE_O4 = {2130968744, 2130969883};
    /**
     * Two ids, so only positions 0 and 1 are valid.
     */
    public static int[] STYLEABLE_R4 = {2130969605, 2130969613};
    public static int[] STYLEABLE_U4 = {2130969803, 2130969804, 2130969805, 2130969806, 2130969861, 2130969862, 2130969863};
    /**
     * Differs from styleable_g5 only at position 0 (16843958 against 16842804). Positions 1 and 2
     * give the same ids in both.
     */
    public static int[] styleable_c5 = {16843958, 16844159, 2130969310};
    public static int[] styleable_g5 = {16842804, 16844159, 2130969310};
    public static int[] styleable_k5 = {2130968658, 2130968814, 2130969224};
    public static int[] styleable_o5 = {2130969332, 2130969334, 2130969463, 2130969685, 2130969828};
    /**
     * Six ids. 16843232 at position 5 is not in styleable_v5, where 16843231 is followed by
     * 16843233.
     */
    public static int[] styleable_u5 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * 23 ids, at positions 0 to 22.
     */
    public static int[] styleable_v5 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968623, 2130968912,
            2130969165, 2130969166, 2130969472, 2130969619, 2130969851};
    public static int[] styleable_w5 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969526,
            2130969678};
    /**
     * Six consecutive ids, 2130969408 to 2130969413.
     */
    public static int[] styleable_x5 = {2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413};
    public static int[] styleable_y5 = {2130968625, 2130968628, 2130968994, 2130969453, 2130969455, 2130969500, 2130969531,
            2130969532, 2130969533, 2130969872};
    public static int[] styleable_z5 = {2130969475, 2130969478};
    public static int[] STYLEABLE_A5 = {2130968632, 2130968949, 2130969234, 2130969414, 2130969454, 2130969624};
    /**
     * Two ids. 2130969235 at position 1 is also position 5 of styleable_e9.
     */
    public static int[] STYLEABLE_B5 = {2130968971, 2130969235};
    /**
     * Three consecutive ids, at positions 0 to 2.
     */
    public static int[] STYLEABLE_C5 = {2130969730, 2130969731, 2130969732};
    public static int[] STYLEABLE_D5 = {16843093, 16843097, 16843173, 2130969335, 2130969605};
    /**
     * 16 ids, at positions 0 to 15.
     */
    public static int[] STYLEABLE_E5 = {2130968614, 2130968658, 2130969015, 2130969193, 2130969194, 2130969199, 2130969200,
            2130969204, 2130969205, 2130969206, 2130969218, 2130969219, 2130969220, 2130969221, 2130969229, 2130969399};
    /**
     * Eight ids, ending in the 2130969605 and 2130969613 pair at positions 6 and 7.
     */
    public static int[] STYLEABLE_F5 = {2130969136, 2130969202, 2130969401, 2130969484, 2130969489, 2130969491, 2130969605,
            2130969613};
    public static int[] STYLEABLE_G5 = {16842931, 16842964, 16842973, 16843039, 2130968711, 2130968986, 2130968987, 2130969005,
            2130969015, 2130969136, 2130969194, 2130969196, 2130969198, 2130969199, 2130969200, 2130969201, 2130969206,
            2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969217, 2130969219,
            2130969221, 2130969222, 2130969399, 2130969605, 2130969613, 2130969679, 2130969680, 2130969681, 2130969682,
            2130969852};
    public static int[] STYLEABLE_H5 = {2130968811, 2130969729};
    /**
     * 19 ids, including the consecutive run 2130969647 to 2130969651 at positions 11 to 15.
     */
    public static int[] STYLEABLE_I5 = {2130968638, 2130968991, 2130968992, 2130968993, 2130969309, 2130969386, 2130969395,
            2130969459, 2130969467, 2130969480, 2130969584, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651,
            2130969853, 2130969854, 2130969855};
    public static int[] STYLEABLE_J5 = {16843126, 16843465, 2130969481};
    public static int[] STYLEABLE_K5 = {2130969662};
    public static int[] STYLEABLE_L5 = {16842972, 16843551, 2130969276, 2130969454, 2130969892};
    public static int[] STYLEABLE_M5 = {2130969367};
    public static int[] STYLEABLE_O5 = {2130969405, 2130969884};
    public static int[] STYLEABLE_P5 = {2130969483, 2130969490};
    public static int[] STYLEABLE_Q5 = {16842948, 16842987, 16842993, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074,
            2130969236, 2130969582, 2130969642, 2130969653};
    public static int[] STYLEABLE_S5 = {2130969186};
    public static int[] STYLEABLE_T5 = {2130968700};
    /**
     * 13 ids. 16842804, 16843087 and 16843088 are positions 0 to 2 here but 0, 3 and 4 in
     * STYLEABLE_W5.
     */
    public static int[] STYLEABLE_V5 = {16842804, 16843087, 16843088, 2130968658, 2130968972, 2130968974, 2130969015, 2130969126,
            2130969146, 2130969463, 2130969676, 2130969677, 2130969826};
    /**
     * 29 ids, at positions 0 to 28.
     */
    public static int[] STYLEABLE_W5 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968626,
            2130968627, 2130968640, 2130968647, 2130968658, 2130968816, 2130968902, 2130968973, 2130969131, 2130969136,
            2130969146, 2130969167, 2130969233, 2130969534, 2130969535, 2130969593, 2130969594, 2130969595, 2130969683,
            2130969692, 2130969882, 2130969893};
    /**
     * Ten ids. 2130968936 is missing after 2130968935, so position 5 holds 2130968937; the missing
     * id sits in styleable_r3 at position 8.
     */
    public static int[] STYLEABLE_X5 = {2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968937, 2130968938,
            2130968939, 2130968940, 2130968941};
    public static int[] styleable_i6 = {2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925,
            2130969605, 2130969613, 2130969676, 2130969677};
    public static int[] styleable_j6 = {16843039, 16843040, 16843840, 2130968658, 2130968695, 2130968930, 2130969605, 2130969613};
    /**
     * 30 ids, at positions 0 to 29.
     */
    public static int[] styleable_p6 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969134, 2130969135, 2130969227,
            2130969228, 2130969406, 2130969800, 2130969801, 2130969802, 2130969807, 2130969808, 2130969809, 2130969813,
            2130969814, 2130969815, 2130969816, 2130969817, 2130969821, 2130969822, 2130969823, 2130969857, 2130969858,
            2130969859, 2130969864, 2130969865, 2130969866};
    public static int[] styleable_q6 = {2130969639, 2130969640, 2130969641};
    public static int[] styleable_r6 = {16843039, 2130968612, 2130968629, 2130968654, 2130968658, 2130968659, 2130969015,
            2130969387, 2130969605, 2130969613};
    public static int[] STYLEABLE_C6 = {16842930, 16843126, 16843131, 16843362, 2130969521};
    /**
     * Two ids. 2130968910 is position 1 here and position 0 of styleable_f9.
     */
    public static int[] STYLEABLE_D6 = {16842960, 2130968910};
    public static int[] STYLEABLE_E6 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] STYLEABLE_F6 = {16843161};
    public static int[] STYLEABLE_G6 = {2130968975};
    /**
     * 14 ids, at positions 0 to 13.
     */
    public static int[] STYLEABLE_H6 = {16843044, 16843045, 16843074, 2130969625, 2130969646, 2130969694, 2130969695, 2130969697,
            2130969810, 2130969811, 2130969812, 2130969856, 2130969868, 2130969869};
    public static int[] STYLEABLE_I6 = {2130969883};
    public static int[] STYLEABLE_J6 = {16842754, 16842994, 16843087};
    /**
     * 27 ids, at positions 0 to 26, drawn from 2130969700 to 2130969728 with 2130969722 and
     * 2130969725 left out. So position 22 holds 2130969723, and from position 24 on, each id is
     * three above the position plus 2130969700.
     */
    public static int[] STYLEABLE_K6 = {2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705, 2130969706,
            2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715,
            2130969716, 2130969717, 2130969718, 2130969719, 2130969720, 2130969721, 2130969723, 2130969724, 2130969726,
            2130969727, 2130969728};
    /**
     * 16 ids, at positions 0 to 15.
     */
    public static int[] styleable_m7 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969113, 2130969123, 2130969733, 2130969788};
    public static int[] STYLEABLE_A7 = {2130969783};
    /**
     * One of the longest arrays here, with well over 74 ids. The 2130969605 and 2130969613 pair
     * sits between 2130969525 and 2130969655.
     */
    public static int[] STYLEABLE_C7 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968717,
            2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726,
            2130968727, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968950, 2130968951,
            2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969033,
            2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969040, 2130969041, 2130969044, 2130969140,
            2130969141, 2130969142, 2130969143, 2130969149, 2130969150, 2130969151, 2130969152, 2130969495, 2130969496,
            2130969497, 2130969498, 2130969499, 2130969514, 2130969515, 2130969516, 2130969523, 2130969524, 2130969525,
            2130969605, 2130969613, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661,
            2130969689, 2130969690, 2130969691};
    /**
     * Three ids, so an index above 2 throws.
     */
    public static int[] STYLEABLE_X8 = {16842804, 2130969029, 2130969030};
    /**
     * 30 ids, at positions 0 to 29. 2130968913 to 2130968918 start at position 5 here but at
     * position 3 in styleable_a.
     */
    public static int[] styleable_b9 = {16842927, 16843072, 2130968735, 2130968824, 2130968825, 2130968913, 2130968914,
            2130968915, 2130968916, 2130968917, 2130968918, 2130969331, 2130969333, 2130969388, 2130969399, 2130969461,
            2130969462, 2130969521, 2130969684, 2130969686, 2130969687, 2130969827, 2130969831, 2130969832, 2130969833,
            2130969834, 2130969835, 2130969836, 2130969838, 2130969839};
    public static int[] styleable_c9 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968658,
            2130969622};
    /**
     * Twelve ids. The nine consecutive ids 16843552 to 16843560 fill positions 0 to 8.
     */
    public static int[] styleable_d9 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969870};
    /**
     * Eleven ids, at positions 0 to 10.
     */
    public static int[] styleable_e9 = {16842960, 2130968646, 2130968906, 2130968907, 2130969010, 2130969235, 2130969451,
            2130969500, 2130969654, 2130969871, 2130969873};
    public static int[] styleable_f9 = {2130968910, 2130969577, 2130969578, 2130969579, 2130969580};
    public static int[] styleable_g9 = {16842752, 16842970, 2130969485, 2130969488, 2130969798};
    public static int[] styleable_h9 = {16842964, 2130968658, 2130968659};
    /**
     * Single id. 16842948 is also position 0 of STYLEABLE_Y1, STYLEABLE_Z1, styleable_b2,
     * STYLEABLE_X2 and STYLEABLE_Q5, and position 1 of STYLEABLE_Y2.
     */
    public static int[] styleable_i9 = {16842948};
    /**
     * Three ids, so the valid positions are 0, 1 and 2.
     */
    public static int[] styleable_j9 = {16842960, 16842994, 16842995};
}

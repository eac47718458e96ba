/*
 * Holds a fixed table of int identifiers as public static fields, with no methods and no logic of
 * its own; callers read a field such as ResourceIds2.res_A directly. The fields are not final, so
 * each read happens at run time, and any code can overwrite a value, which every later reader then
 * sees. Because they are not compile-time constants, none of them can serve as a switch case label
 * or an annotation argument. Names fall into groups by suffix: no suffix, then 0 to 3 for
 * capitals, and 0 to 4 for lower-case letters, where the 4 group stops at o.
 */
package com.obnelor.reflog;

/**
 * Declared abstract though it has no abstract members, so it cannot be created with new, but a
 * subclass still could be; all use goes through the static fields.
 */
public abstract class ResourceIds2 {
   /**
    * Capitals with no suffix rise from A to Z, 2131492934 up to 2131492969, with uneven gaps: F is
    * 2131492942 but H is 2131492945. All of them lie above the lower-case no-suffix group, whose
    * highest value, res_z, is 2131492933.
    */
   public static int res_A = 2131492934;
   /**
    * The capital 0 group runs from 2131493007 at A0 to 2131493054 at Z0, just above z0 at
    * 2131493006 and just below a1 at 2131493055.
    */
   public static int res_A0 = 2131493007;
   /**
    * The capital 1 group runs from 2131493159 at A1 to 2131493203 at Z1, between z1 at 2131493158
    * and a2 at 2131493204.
    */
   public static int res_A1 = 2131493159;
   /**
    * The capital 2 group runs from 2131493239 at A2 to 2131493273 at Z2, between z2 at 2131493237
    * and a3 at 2131493274.
    */
   public static int res_A2 = 2131493239;
   /**
    * The capital 3 group runs from 2131493306 at A3 to 2131493335 at Z3, between z3 at 2131493305
    * and a4 at 2131493336.
    */
   public static int res_A3 = 2131493306;
   public static int res_B = 2131492938;
   public static int res_B0 = 2131493008;
   public static int res_B1 = 2131493162;
   public static int res_B2 = 2131493240;
   public static int res_B3 = 2131493307;
   public static int res_C = 2131492939;
   public static int res_C0 = 2131493009;
   public static int res_C1 = 2131493163;
   public static int res_C2 = 2131493241;
   public static int res_C3 = 2131493308;
   public static int res_D = 2131492940;
   public static int res_D0 = 2131493010;
   public static int res_D1 = 2131493175;
   public static int res_D2 = 2131493242;
   public static int res_D3 = 2131493309;
   public static int res_E = 2131492941;
   public static int res_E0 = 2131493011;
   public static int res_E1 = 2131493176;
   public static int res_E2 = 2131493243;
   public static int res_E3 = 2131493310;
   public static int res_F = 2131492942;
   public static int res_F0 = 2131493012;
   public static int res_F1 = 2131493177;
   public static int res_F2 = 2131493244;
   public static int res_F3 = 2131493311;
   public static int res_G = 2131492943;
   public static int res_G0 = 2131493013;
   public static int res_G1 = 2131493178;
   public static int res_G2 = 2131493246;
   public static int res_G3 = 2131493314;
   public static int res_H = 2131492945;
   public static int res_H0 = 2131493014;
   public static int res_H1 = 2131493180;
   public static int res_H2 = 2131493248;
   public static int res_H3 = 2131493315;
   public static int res_I = 2131492946;
   public static int res_I0 = 2131493015;
   public static int res_I1 = 2131493181;
   public static int res_I2 = 2131493250;
   public static int res_I3 = 2131493316;
   public static int res_J = 2131492947;
   public static int res_J0 = 2131493018;
   public static int res_J1 = 2131493184;
   public static int res_J2 = 2131493252;
   public static int res_J3 = 2131493318;
   public static int res_K = 2131492948;
   public static int res_K0 = 2131493019;
   public static int res_K1 = 2131493185;
   public static int res_K2 = 2131493253;
   public static int res_K3 = 2131493319;
   public static int res_L = 2131492950;
   public static int res_L0 = 2131493020;
   public static int res_L1 = 2131493186;
   public static int res_L2 = 2131493254;
   public static int res_L3 = 2131493320;
   public static int res_M = 2131492951;
   public static int res_M0 = 2131493021;
   public static int res_M1 = 2131493187;
   public static int res_M2 = 2131493256;
   public static int res_M3 = 2131493321;
   public static int res_N = 2131492952;
   public static int res_N0 = 2131493022;
   public static int res_N1 = 2131493188;
   public static int res_N2 = 2131493257;
   public static int res_N3 = 2131493322;
   public static int res_O = 2131492953;
   public static int res_O0 = 2131493024;
   public static int res_O1 = 2131493189;
   public static int res_O2 = 2131493258;
   public static int res_O3 = 2131493323;
   public static int res_P = 2131492954;
   public static int res_P0 = 2131493027;
   public static int res_P1 = 2131493190;
   public static int res_P2 = 2131493262;
   public static int res_P3 = 2131493324;
   public static int res_Q = 2131492955;
   public static int res_Q0 = 2131493028;
   public static int res_Q1 = 2131493191;
   public static int res_Q2 = 2131493263;
   public static int res_Q3 = 2131493325;
   public static int res_R = 2131492956;
   public static int res_R0 = 2131493029;
   public static int res_R1 = 2131493192;
   public static int res_R2 = 2131493264;
   public static int res_R3 = 2131493326;
   public static int res_S = 2131492959;
   public static int res_S0 = 2131493030;
   public static int res_S1 = 2131493194;
   public static int res_S2 = 2131493265;
   public static int res_S3 = 2131493327;
   public static int res_T = 2131492961;
   public static int res_T0 = 2131493031;
   public static int res_T1 = 2131493195;
   public static int res_T2 = 2131493266;
   public static int res_T3 = 2131493328;
   public static int res_U = 2131492962;
   public static int res_U0 = 2131493032;
   public static int res_U1 = 2131493196;
   public static int res_U2 = 2131493267;
   public static int res_U3 = 2131493329;
   public static int res_V = 2131492963;
   public static int res_V0 = 2131493048;
   public static int res_V1 = 2131493198;
   public static int res_V2 = 2131493269;
   public static int res_V3 = 2131493330;
   public static int res_W = 2131492964;
   public static int res_W0 = 2131493050;
   public static int res_W1 = 2131493200;
   public static int res_W2 = 2131493270;
   public static int res_W3 = 2131493332;
   public static int res_X = 2131492967;
   public static int res_X0 = 2131493051;
   public static int res_X1 = 2131493201;
   public static int res_X2 = 2131493271;
   public static int res_X3 = 2131493333;
   public static int res_Y = 2131492968;
   public static int res_Y0 = 2131493052;
   public static int res_Y1 = 2131493202;
   public static int res_Y2 = 2131493272;
   public static int res_Y3 = 2131493334;
   public static int res_Z = 2131492969;
   public static int res_Z0 = 2131493054;
   public static int res_Z1 = 2131493203;
   public static int res_Z2 = 2131493273;
   public static int res_Z3 = 2131493335;
   /**
    * Every group follows the same order, and the groups chain together: lower-case a to z, then
    * capital A to Z, first for the no-suffix names, then for the 0 names, and so on up to the 4
    * names. Each value is larger than the one before it in that sequence, so no two fields share a
    * value. The lower-case no-suffix group starts here at 2131492895, the smallest value in the
    * class.
    */
   public static int res_a = 2131492895;
   /**
    * The lower-case 0 group runs from 2131492972 at a0 to 2131493006 at z0, just above Z at
    * 2131492969.
    */
   public static int res_a0 = 2131492972;
   /**
    * The lower-case 1 group runs from 2131493055 at a1 to 2131493158 at z1, and its steps are
    * uneven: m1 is 2131493078, while n1 jumps to 2131493106.
    */
   public static int res_a1 = 2131493055;
   /**
    * The lower-case 2 group runs from 2131493204 at a2 to 2131493237 at z2.
    */
   public static int res_a2 = 2131493204;
   /**
    * The lower-case 3 group runs from 2131493274 at a3 to 2131493305 at z3.
    */
   public static int res_a3 = 2131493274;
   /**
    * The 4 suffix exists only for a through o, with values from 2131493336 to 2131493353, the
    * largest in the class.
    */
   public static int res_a4 = 2131493336;
   public static int res_b = 2131492900;
   public static int res_b0 = 2131492973;
   public static int res_b1 = 2131493056;
   public static int res_b2 = 2131493205;
   public static int res_b3 = 2131493275;
   public static int res_b4 = 2131493337;
   public static int res_c = 2131492901;
   public static int res_c0 = 2131492974;
   public static int res_c1 = 2131493057;
   public static int res_c2 = 2131493206;
   public static int res_c3 = 2131493276;
   public static int res_c4 = 2131493338;
   public static int res_d = 2131492902;
   public static int res_d0 = 2131492975;
   public static int res_d1 = 2131493058;
   public static int res_d2 = 2131493207;
   public static int res_d3 = 2131493277;
   public static int res_d4 = 2131493339;
   public static int res_e = 2131492903;
   public static int res_e0 = 2131492976;
   public static int res_e1 = 2131493059;
   public static int res_e2 = 2131493208;
   public static int res_e3 = 2131493278;
   public static int res_e4 = 2131493340;
   public static int res_f = 2131492908;
   public static int res_f0 = 2131492977;
   public static int res_f1 = 2131493062;
   public static int res_f2 = 2131493209;
   public static int res_f3 = 2131493279;
   public static int res_f4 = 2131493341;
   public static int res_g = 2131492911;
   public static int res_g0 = 2131492980;
   public static int res_g1 = 2131493064;
   public static int res_g2 = 2131493210;
   public static int res_g3 = 2131493281;
   public static int res_g4 = 2131493342;
   public static int res_h = 2131492912;
   public static int res_h0 = 2131492981;
   public static int res_h1 = 2131493065;
   public static int res_h2 = 2131493211;
   public static int res_h3 = 2131493283;
   public static int res_h4 = 2131493343;
   public static int res_i = 2131492913;
   public static int res_i0 = 2131492982;
   public static int res_i1 = 2131493066;
   public static int res_i2 = 2131493214;
   public static int res_i3 = 2131493284;
   public static int res_i4 = 2131493345;
   public static int res_j = 2131492914;
   public static int res_j0 = 2131492985;
   public static int res_j1 = 2131493069;
   public static int res_j2 = 2131493215;
   public static int res_j3 = 2131493286;
   public static int res_j4 = 2131493346;
   public static int res_k = 2131492915;
   public static int res_k0 = 2131492986;
   public static int res_k1 = 2131493073;
   public static int res_k2 = 2131493216;
   public static int res_k3 = 2131493287;
   public static int res_k4 = 2131493347;
   public static int res_l = 2131492916;
   public static int res_l0 = 2131492987;
   public static int res_l1 = 2131493074;
   public static int res_l2 = 2131493217;
   public static int res_l3 = 2131493288;
   public static int res_l4 = 2131493349;
   public static int res_m = 2131492917;
   public static int res_m0 = 2131492988;
   public static int res_m1 = 2131493078;
   public static int res_m2 = 2131493218;
   public static int res_m3 = 2131493289;
   public static int res_m4 = 2131493350;
   public static int res_n = 2131492919;
   public static int res_n0 = 2131492989;
   public static int res_n1 = 2131493106;
   public static int res_n2 = 2131493219;
   public static int res_n3 = 2131493290;
   public static int res_n4 = 2131493352;
   public static int res_o = 2131492921;
   public static int res_o0 = 2131492990;
   public static int res_o1 = 2131493107;
   public static int res_o2 = 2131493220;
   public static int res_o3 = 2131493291;
   public static int res_o4 = 2131493353;
   public static int res_p = 2131492922;
   public static int res_p0 = 2131492991;
   public static int res_p1 = 2131493140;
   public static int res_p2 = 2131493221;
   /**
    * From p onward no 4 field follows, so names from res_p4 to res_z4 do not exist, and a
    * reference to one will not compile.
    */
   public static int res_p3 = 2131493292;
   public static int res_q = 2131492923;
   public static int res_q0 = 2131492992;
   public static int res_q1 = 2131493141;
   public static int res_q2 = 2131493224;
   public static int res_q3 = 2131493293;
   public static int res_r = 2131492924;
   public static int res_r0 = 2131492993;
   public static int res_r1 = 2131493142;
   public static int res_r2 = 2131493225;
   public static int res_r3 = 2131493295;
   public static int res_s = 2131492925;
   public static int res_s0 = 2131492995;
   public static int res_s1 = 2131493143;
   public static int res_s2 = 2131493226;
   public static int res_s3 = 2131493297;
   public static int res_t = 2131492926;
   public static int res_t0 = 2131492996;
   public static int res_t1 = 2131493144;
   public static int res_t2 = 2131493228;
   public static int res_t3 = 2131493298;
   public static int res_u = 2131492927;
   public static int res_u0 = 2131493001;
   public static int res_u1 = 2131493145;
   public static int res_u2 = 2131493229;
   public static int res_u3 = 2131493299;
   public static int res_v = 2131492928;
   public static int res_v0 = 2131493002;
   public static int res_v1 = 2131493148;
   public static int res_v2 = 2131493230;
   public static int res_v3 = 2131493300;
   public static int res_w = 2131492929;
   public static int res_w0 = 2131493003;
   public static int res_w1 = 2131493149;
   public static int res_w2 = 2131493231;
   public static int res_w3 = 2131493301;
   public static int res_x = 2131492930;
   public static int res_x0 = 2131493004;
   public static int res_x1 = 2131493151;
   public static int res_x2 = 2131493232;
   public static int res_x3 = 2131493302;
   public static int res_y = 2131492931;
   public static int res_y0 = 2131493005;
   public static int res_y1 = 2131493155;
   public static int res_y2 = 2131493234;
   public static int res_y3 = 2131493303;
   public static int res_z = 2131492933;
   public static int res_z0 = 2131493006;
   public static int res_z1 = 2131493158;
   public static int res_z2 = 2131493237;
   public static int res_z3 = 2131493305;
   public static int bottomNavigationBar = R.id.bottom_navigation_bar;
}

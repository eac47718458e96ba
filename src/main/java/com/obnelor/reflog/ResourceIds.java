/*
 * Holds a flat table of public static int fields, each initialised to exactly the number spelled
 * in its own name, so resId2131296371 starts out equal to 2131296371. There are no methods and no
 * shared logic; other code reads or writes these fields directly by name, and the class only
 * supplies the storage. Every value is assigned when the class is initialised, and because none of
 * the fields is a compile-time constant, the first access to any one of them triggers that
 * initialisation. Java forbids two fields with the same name, and each name embeds its value, so
 * no two fields start out with the same number.
 */
package com.obnelor.reflog;

@SuppressWarnings("all") public abstract class ResourceIds {
  /**
   * The declarations fall into runs, each of which lists its fields in ascending order of value.
   * This first run has fourteen fields and climbs from 2131296371 to resId2131297601. The next run
   * restarts lower, at resId2131296372, so declaration order is not numeric order, and a given
   * value is best found by searching for its name.
   */
  public static int resId2131296371=2131296371;

  public static int resId2131296467=2131296467;

  public static int resId2131296557=2131296557;

  public static int resId2131296634=2131296634;

  public static int resId2131296725=2131296725;

  public static int resId2131296836=2131296836;

  public static int resId2131296931=2131296931;

  public static int resId2131297079=2131297079;

  public static int resId2131297149=2131297149;

  public static int resId2131297235=2131297235;

  public static int resId2131297294=2131297294;

  public static int resId2131297384=2131297384;

  public static int resId2131297488=2131297488;

  public static int resId2131297601=2131297601;

  /**
   * This starts the second ascending run, whose values sit just above those of the first run. For
   * example, 2131296371 is followed here by 2131296372, and 2131296467 by 2131296468, although the
   * gaps between neighbouring runs are not always one.
   */
  public static int resId2131296372=2131296372;

  public static int resId2131296468=2131296468;

  public static int resId2131296559=2131296559;

  public static int resId2131296635=2131296635;

  public static int resId2131296727=2131296727;

  public static int resId2131296842=2131296842;

  public static int resId2131296934=2131296934;

  public static int resId2131297094=2131297094;

  public static int resId2131297151=2131297151;

  public static int resId2131297236=2131297236;

  public static int resId2131297295=2131297295;

  public static int resId2131297385=2131297385;

  public static int resId2131297489=2131297489;

  public static int resId2131297602=2131297602;

  /**
   * The field has no final modifier, so it is not a constant expression. It can't be used as a
   * switch case label or as an annotation element. Readers in other classes are not given a copy
   * folded in at compile time; they fetch the current value from this class when they run.
   */
  public static int resId2131296379=2131296379;

  public static int resId2131296469=2131296469;

  public static int resId2131296560=2131296560;

  public static int resId2131296636=2131296636;

  public static int resId2131296728=2131296728;

  public static int resId2131296850=2131296850;

  public static int resId2131296936=2131296936;

  public static int resId2131297095=2131297095;

  public static int resId2131297152=2131297152;

  public static int resId2131297237=2131297237;

  public static int resId2131297296=2131297296;

  public static int resId2131297388=2131297388;

  public static int resId2131297494=2131297494;

  public static int resId2131297612=2131297612;

  public static int resId2131296380=2131296380;

  public static int resId2131296471=2131296471;

  public static int resId2131296562=2131296562;

  public static int resId2131296637=2131296637;

  public static int resId2131296729=2131296729;

  public static int resId2131296851=2131296851;

  public static int resId2131296937=2131296937;

  public static int resId2131297096=2131297096;

  public static int resId2131297153=2131297153;

  public static int resId2131297238=2131297238;

  public static int resId2131297297=2131297297;

  public static int resId2131297394=2131297394;

  public static int resId2131297496=2131297496;

  public static int resId2131297616=2131297616;

  public static int resId2131296381=2131296381;

  public static int resId2131296472=2131296472;

  public static int resId2131296563=2131296563;

  public static int resId2131296639=2131296639;

  public static int resId2131296730=2131296730;

  public static int resId2131296852=2131296852;

  public static int resId2131296962=2131296962;

  public static int resId2131297097=2131297097;

  public static int resId2131297154=2131297154;

  public static int resId2131297239=2131297239;

  public static int resId2131297298=2131297298;

  public static int resId2131297395=2131297395;

  public static int resId2131297497=2131297497;

  public static int resId2131297617=2131297617;

  public static int resId2131296382=2131296382;

  public static int resId2131296484=2131296484;

  public static int resId2131296567=2131296567;

  public static int resId2131296640=2131296640;

  public static int resId2131296731=2131296731;

  public static int resId2131296853=2131296853;

  public static int resId2131296967=2131296967;

  public static int resId2131297098=2131297098;

  public static int resId2131297158=2131297158;

  public static int resId2131297240=2131297240;

  public static int resId2131297300=2131297300;

  public static int resId2131297396=2131297396;

  public static int resId2131297498=2131297498;

  /**
   * Because the field can be assigned, any later write replaces the value that every reader sees.
   * After such a write the name no longer equals the value, so the match between the two holds
   * only until the first assignment.
   */
  public static int resId2131297618=2131297618;

  public static int resId2131296383=2131296383;

  public static int resId2131296485=2131296485;

  public static int resId2131296571=2131296571;

  public static int resId2131296641=2131296641;

  public static int resId2131296732=2131296732;

  public static int resId2131296854=2131296854;

  public static int resId2131296970=2131296970;

  public static int resId2131297101=2131297101;

  public static int resId2131297159=2131297159;

  public static int resId2131297241=2131297241;

  public static int resId2131297301=2131297301;

  public static int resId2131297398=2131297398;

  public static int resId2131297499=2131297499;

  public static int resId2131297621=2131297621;

  public static int resId2131296384=2131296384;

  public static int resId2131296486=2131296486;

  public static int resId2131296572=2131296572;

  public static int resId2131296642=2131296642;

  public static int resId2131296733=2131296733;

  public static int resId2131296855=2131296855;

  public static int resId2131296978=2131296978;

  public static int resId2131297102=2131297102;

  public static int resId2131297160=2131297160;

  public static int resId2131297242=2131297242;

  public static int resId2131297302=2131297302;

  public static int resId2131297399=2131297399;

  public static int resId2131297500=2131297500;

  public static int resId2131297623=2131297623;

  public static int resId2131296385=2131296385;

  public static int resId2131296487=2131296487;

  public static int resId2131296573=2131296573;

  public static int resId2131296643=2131296643;

  public static int resId2131296735=2131296735;

  public static int resId2131296856=2131296856;

  public static int resId2131296981=2131296981;

  public static int resId2131297103=2131297103;

  public static int resId2131297161=2131297161;

  public static int resId2131297244=2131297244;

  public static int resId2131297303=2131297303;

  public static int resId2131297403=2131297403;

  public static int resId2131297501=2131297501;

  public static int resId2131297624=2131297624;

  public static int resId2131296386=2131296386;

  public static int resId2131296488=2131296488;

  public static int resId2131296574=2131296574;

  public static int resId2131296644=2131296644;

  public static int resId2131296736=2131296736;

  public static int resId2131296861=2131296861;

  public static int resId2131296982=2131296982;

  public static int resId2131297104=2131297104;

  public static int resId2131297170=2131297170;

  public static int resId2131297245=2131297245;

  public static int resId2131297304=2131297304;

  public static int resId2131297404=2131297404;

  public static int resId2131297512=2131297512;

  /**
   * The values ending this run and its neighbours (2131297621, 2131297623, 2131297624, 2131297625)
   * are close together but not evenly spaced. The table therefore skips some numbers in its range,
   * and a number that falls between two fields has no field of its own.
   */
  public static int resId2131297625=2131297625;

  public static int resId2131296395=2131296395;

  public static int resId2131296489=2131296489;

  public static int resId2131296575=2131296575;

  public static int resId2131296645=2131296645;

  public static int resId2131296737=2131296737;

  public static int resId2131296866=2131296866;

  public static int resId2131296983=2131296983;

  public static int resId2131297105=2131297105;

  public static int resId2131297171=2131297171;

  public static int resId2131297246=2131297246;

  public static int resId2131297305=2131297305;

  public static int resId2131297405=2131297405;

  public static int resId2131297515=2131297515;

  public static int resId2131297626=2131297626;

  public static int resId2131296400=2131296400;

  public static int resId2131296490=2131296490;

  public static int resId2131296576=2131296576;

  public static int resId2131296646=2131296646;

  public static int resId2131296738=2131296738;

  public static int resId2131296867=2131296867;

  public static int resId2131296984=2131296984;

  public static int resId2131297106=2131297106;

  public static int resId2131297172=2131297172;

  public static int resId2131297247=2131297247;

  public static int resId2131297306=2131297306;

  public static int resId2131297410=2131297410;

  public static int resId2131297516=2131297516;

  public static int resId2131297627=2131297627;

  public static int resId2131296401=2131296401;

  public static int resId2131296491=2131296491;

  public static int resId2131296577=2131296577;

  public static int resId2131296647=2131296647;

  public static int resId2131296739=2131296739;

  public static int resId2131296868=2131296868;

  public static int resId2131296985=2131296985;

  public static int resId2131297107=2131297107;

  public static int resId2131297178=2131297178;

  public static int resId2131297248=2131297248;

  public static int resId2131297308=2131297308;

  public static int resId2131297412=2131297412;

  public static int resId2131297517=2131297517;

  public static int resId2131297630=2131297630;

  public static int resId2131296402=2131296402;

  public static int resId2131296492=2131296492;

  public static int resId2131296578=2131296578;

  public static int resId2131296648=2131296648;

  public static int resId2131296742=2131296742;

  public static int resId2131296869=2131296869;

  public static int resId2131296986=2131296986;

  public static int resId2131297108=2131297108;

  public static int resId2131297179=2131297179;

  public static int resId2131297249=2131297249;

  public static int resId2131297309=2131297309;

  public static int resId2131297416=2131297416;

  public static int resId2131297518=2131297518;

  public static int resId2131297640=2131297640;

  public static int resId2131296403=2131296403;

  public static int resId2131296494=2131296494;

  public static int resId2131296579=2131296579;

  public static int resId2131296649=2131296649;

  public static int resId2131296743=2131296743;

  public static int resId2131296870=2131296870;

  public static int resId2131296987=2131296987;

  public static int resId2131297109=2131297109;

  public static int resId2131297186=2131297186;

  public static int resId2131297250=2131297250;

  public static int resId2131297310=2131297310;

  public static int resId2131297417=2131297417;

  public static int resId2131297519=2131297519;

  /**
   * The run that ends here climbs from resId2131296403 to 2131297641. The next run, which starts
   * at resId2131296404, ends one higher at resId2131297642.
   */
  public static int resId2131297641=2131297641;

  public static int resId2131296404=2131296404;

  public static int resId2131296495=2131296495;

  public static int resId2131296580=2131296580;

  public static int resId2131296650=2131296650;

  public static int resId2131296744=2131296744;

  public static int resId2131296871=2131296871;

  public static int resId2131296988=2131296988;

  public static int resId2131297110=2131297110;

  public static int resId2131297187=2131297187;

  public static int resId2131297251=2131297251;

  public static int resId2131297312=2131297312;

  public static int resId2131297418=2131297418;

  public static int resId2131297520=2131297520;

  /**
   * This is the largest value in the table, 2131297642. The smallest is resId2131296304, so every
   * starting value lies within a span of 1338 and sits well below Integer.MAX_VALUE of 2147483647.
   * None of these values overflows an int.
   */
  public static int resId2131297642=2131297642;

  /**
   * From here the runs shrink to thirteen fields. This run goes from 2131296405 up to
   * resId2131297521, with no fourteenth entry in the range above 2131297600 like the one that ends
   * each earlier run.
   */
  public static int resId2131296405=2131296405;

  public static int resId2131296497=2131296497;

  public static int resId2131296581=2131296581;

  public static int resId2131296651=2131296651;

  public static int resId2131296746=2131296746;

  public static int resId2131296872=2131296872;

  public static int resId2131296989=2131296989;

  public static int resId2131297111=2131297111;

  public static int resId2131297188=2131297188;

  public static int resId2131297254=2131297254;

  public static int resId2131297313=2131297313;

  public static int resId2131297419=2131297419;

  public static int resId2131297521=2131297521;

  public static int resId2131296406=2131296406;

  public static int resId2131296498=2131296498;

  public static int resId2131296582=2131296582;

  public static int resId2131296652=2131296652;

  public static int resId2131296749=2131296749;

  public static int resId2131296873=2131296873;

  public static int resId2131296990=2131296990;

  public static int resId2131297112=2131297112;

  public static int resId2131297189=2131297189;

  public static int resId2131297255=2131297255;

  public static int resId2131297314=2131297314;

  public static int resId2131297420=2131297420;

  public static int resId2131297522=2131297522;

  public static int resId2131296409=2131296409;

  public static int resId2131296499=2131296499;

  public static int resId2131296584=2131296584;

  public static int resId2131296653=2131296653;

  public static int resId2131296750=2131296750;

  public static int resId2131296874=2131296874;

  public static int resId2131296991=2131296991;

  public static int resId2131297113=2131297113;

  public static int resId2131297190=2131297190;

  public static int resId2131297257=2131297257;

  public static int resId2131297315=2131297315;

  public static int resId2131297421=2131297421;

  public static int resId2131297523=2131297523;

  public static int resId2131296412=2131296412;

  public static int resId2131296509=2131296509;

  public static int resId2131296585=2131296585;

  public static int resId2131296658=2131296658;

  public static int resId2131296752=2131296752;

  public static int resId2131296875=2131296875;

  public static int resId2131296997=2131296997;

  public static int resId2131297114=2131297114;

  public static int resId2131297191=2131297191;

  public static int resId2131297258=2131297258;

  public static int resId2131297316=2131297316;

  public static int resId2131297422=2131297422;

  /**
   * This is another thirteen-field run, from resId2131296412 to 2131297524. Like its neighbours it
   * ascends throughout and then gives way to a run that restarts just above its first value, at
   * resId2131296413.
   */
  public static int resId2131297524=2131297524;

  public static int resId2131296413=2131296413;

  public static int resId2131296510=2131296510;

  public static int resId2131296588=2131296588;

  public static int resId2131296659=2131296659;

  public static int resId2131296753=2131296753;

  public static int resId2131296876=2131296876;

  public static int resId2131296999=2131296999;

  public static int resId2131297115=2131297115;

  public static int resId2131297192=2131297192;

  public static int resId2131297259=2131297259;

  public static int resId2131297317=2131297317;

  public static int resId2131297423=2131297423;

  public static int resId2131297525=2131297525;

  public static int resId2131296414=2131296414;

  public static int resId2131296512=2131296512;

  public static int resId2131296589=2131296589;

  public static int resId2131296660=2131296660;

  public static int resId2131296754=2131296754;

  public static int resId2131296877=2131296877;

  public static int resId2131297032=2131297032;

  public static int resId2131297116=2131297116;

  public static int resId2131297193=2131297193;

  public static int resId2131297260=2131297260;

  public static int resId2131297318=2131297318;

  public static int resId2131297427=2131297427;

  public static int resId2131297526=2131297526;

  public static int resId2131296416=2131296416;

  public static int resId2131296513=2131296513;

  public static int resId2131296592=2131296592;

  public static int resId2131296663=2131296663;

  public static int resId2131296756=2131296756;

  public static int resId2131296878=2131296878;

  public static int resId2131297037=2131297037;

  public static int resId2131297117=2131297117;

  public static int resId2131297194=2131297194;

  public static int resId2131297261=2131297261;

  public static int resId2131297325=2131297325;

  public static int resId2131297428=2131297428;

  public static int resId2131297527=2131297527;

  public static int resId2131296417=2131296417;

  public static int resId2131296514=2131296514;

  public static int resId2131296593=2131296593;

  public static int resId2131296664=2131296664;

  public static int resId2131296758=2131296758;

  public static int resId2131296880=2131296880;

  public static int resId2131297039=2131297039;

  public static int resId2131297118=2131297118;

  public static int resId2131297195=2131297195;

  public static int resId2131297262=2131297262;

  public static int resId2131297326=2131297326;

  public static int resId2131297429=2131297429;

  public static int resId2131297528=2131297528;

  public static int resId2131296419=2131296419;

  public static int resId2131296517=2131296517;

  public static int resId2131296596=2131296596;

  public static int resId2131296670=2131296670;

  public static int resId2131296761=2131296761;

  public static int resId2131296881=2131296881;

  public static int resId2131297040=2131297040;

  public static int resId2131297119=2131297119;

  public static int resId2131297198=2131297198;

  public static int resId2131297263=2131297263;

  public static int resId2131297329=2131297329;

  public static int resId2131297430=2131297430;

  public static int resId2131297529=2131297529;

  public static int resId2131296420=2131296420;

  public static int resId2131296518=2131296518;

  public static int resId2131296600=2131296600;

  public static int resId2131296672=2131296672;

  public static int resId2131296763=2131296763;

  public static int resId2131296883=2131296883;

  public static int resId2131297041=2131297041;

  public static int resId2131297120=2131297120;

  public static int resId2131297200=2131297200;

  public static int resId2131297264=2131297264;

  public static int resId2131297330=2131297330;

  public static int resId2131297431=2131297431;

  public static int resId2131297530=2131297530;

  /**
   * This is the smallest value in the table, 2131296304. It opens a run of fourteen fields again,
   * ending at resId2131297546, and breaks the earlier pattern in which each run started just above
   * the first value of the run before it.
   */
  public static int resId2131296304=2131296304;

  public static int resId2131296421=2131296421;

  public static int resId2131296520=2131296520;

  public static int resId2131296604=2131296604;

  public static int resId2131296673=2131296673;

  public static int resId2131296764=2131296764;

  public static int resId2131296884=2131296884;

  public static int resId2131297042=2131297042;

  public static int resId2131297121=2131297121;

  public static int resId2131297201=2131297201;

  public static int resId2131297266=2131297266;

  public static int resId2131297331=2131297331;

  public static int resId2131297438=2131297438;

  public static int resId2131297546=2131297546;

  public static int resId2131296305=2131296305;

  public static int resId2131296422=2131296422;

  public static int resId2131296521=2131296521;

  public static int resId2131296605=2131296605;

  public static int resId2131296674=2131296674;

  public static int resId2131296765=2131296765;

  public static int resId2131296890=2131296890;

  public static int resId2131297043=2131297043;

  public static int resId2131297122=2131297122;

  public static int resId2131297202=2131297202;

  public static int resId2131297268=2131297268;

  public static int resId2131297332=2131297332;

  public static int resId2131297447=2131297447;

  public static int resId2131297547=2131297547;

  /**
   * Starting here, the first values continue to climb from run to run (2131296304, 2131296305,
   * 2131296310, 2131296311 and onward). Every run in the rest of the table has fourteen fields.
   */
  public static int resId2131296310=2131296310;

  public static int resId2131296426=2131296426;

  public static int resId2131296522=2131296522;

  public static int resId2131296606=2131296606;

  public static int resId2131296681=2131296681;

  public static int resId2131296766=2131296766;

  public static int resId2131296891=2131296891;

  public static int resId2131297044=2131297044;

  public static int resId2131297123=2131297123;

  public static int resId2131297203=2131297203;

  public static int resId2131297269=2131297269;

  public static int resId2131297333=2131297333;

  public static int resId2131297451=2131297451;

  public static int resId2131297548=2131297548;

  public static int resId2131296311=2131296311;

  public static int resId2131296427=2131296427;

  public static int resId2131296525=2131296525;

  public static int resId2131296607=2131296607;

  public static int resId2131296682=2131296682;

  public static int resId2131296767=2131296767;

  public static int resId2131296892=2131296892;

  public static int resId2131297045=2131297045;

  public static int resId2131297124=2131297124;

  public static int resId2131297204=2131297204;

  public static int resId2131297270=2131297270;

  public static int resId2131297344=2131297344;

  public static int resId2131297453=2131297453;

  public static int resId2131297549=2131297549;

  public static int resId2131296312=2131296312;

  public static int resId2131296438=2131296438;

  public static int resId2131296526=2131296526;

  public static int resId2131296608=2131296608;

  public static int resId2131296684=2131296684;

  public static int resId2131296769=2131296769;

  public static int resId2131296893=2131296893;

  public static int resId2131297046=2131297046;

  public static int resId2131297125=2131297125;

  public static int resId2131297205=2131297205;

  public static int resId2131297271=2131297271;

  public static int resId2131297345=2131297345;

  public static int resId2131297454=2131297454;

  public static int resId2131297550=2131297550;

  public static int resId2131296320=2131296320;

  public static int resId2131296439=2131296439;

  public static int resId2131296527=2131296527;

  public static int resId2131296609=2131296609;

  public static int resId2131296685=2131296685;

  public static int resId2131296770=2131296770;

  public static int resId2131296894=2131296894;

  public static int resId2131297047=2131297047;

  public static int resId2131297126=2131297126;

  public static int resId2131297206=2131297206;

  public static int resId2131297273=2131297273;

  public static int resId2131297351=2131297351;

  public static int resId2131297455=2131297455;

  public static int resId2131297553=2131297553;

  public static int resId2131296322=2131296322;

  public static int resId2131296440=2131296440;

  public static int resId2131296528=2131296528;

  public static int resId2131296612=2131296612;

  public static int resId2131296686=2131296686;

  public static int resId2131296775=2131296775;

  public static int resId2131296895=2131296895;

  public static int resId2131297048=2131297048;

  public static int resId2131297127=2131297127;

  public static int resId2131297207=2131297207;

  public static int resId2131297274=2131297274;

  public static int resId2131297356=2131297356;

  public static int resId2131297456=2131297456;

  public static int resId2131297554=2131297554;

  public static int resId2131296323=2131296323;

  public static int resId2131296444=2131296444;

  public static int resId2131296529=2131296529;

  public static int resId2131296613=2131296613;

  public static int resId2131296687=2131296687;

  public static int resId2131296776=2131296776;

  public static int resId2131296896=2131296896;

  public static int resId2131297049=2131297049;

  public static int resId2131297128=2131297128;

  public static int resId2131297208=2131297208;

  public static int resId2131297275=2131297275;

  public static int resId2131297361=2131297361;

  public static int resId2131297459=2131297459;

  public static int resId2131297555=2131297555;

  public static int resId2131296326=2131296326;

  public static int resId2131296445=2131296445;

  public static int resId2131296530=2131296530;

  public static int resId2131296614=2131296614;

  public static int resId2131296688=2131296688;

  public static int resId2131296777=2131296777;

  public static int resId2131296897=2131296897;

  public static int resId2131297052=2131297052;

  public static int resId2131297129=2131297129;

  public static int resId2131297209=2131297209;

  public static int resId2131297276=2131297276;

  public static int resId2131297362=2131297362;

  public static int resId2131297462=2131297462;

  public static int resId2131297556=2131297556;

  public static int resId2131296332=2131296332;

  public static int resId2131296447=2131296447;

  public static int resId2131296531=2131296531;

  public static int resId2131296615=2131296615;

  public static int resId2131296690=2131296690;

  public static int resId2131296778=2131296778;

  public static int resId2131296898=2131296898;

  public static int resId2131297056=2131297056;

  public static int resId2131297130=2131297130;

  public static int resId2131297210=2131297210;

  public static int resId2131297277=2131297277;

  public static int resId2131297363=2131297363;

  public static int resId2131297463=2131297463;

  public static int resId2131297558=2131297558;

  public static int resId2131296340=2131296340;

  public static int resId2131296448=2131296448;

  public static int resId2131296532=2131296532;

  public static int resId2131296616=2131296616;

  public static int resId2131296691=2131296691;

  public static int resId2131296791=2131296791;

  public static int resId2131296899=2131296899;

  public static int resId2131297057=2131297057;

  public static int resId2131297131=2131297131;

  public static int resId2131297216=2131297216;

  public static int resId2131297278=2131297278;

  public static int resId2131297364=2131297364;

  public static int resId2131297466=2131297466;

  public static int resId2131297559=2131297559;

  /**
   * Mid-table example of the naming rule: resId2131296341 holds 2131296341. Code that relies on
   * the value can read it straight from the name, but only as long as nothing has assigned the
   * field.
   */
  public static int resId2131296341=2131296341;

  public static int resId2131296449=2131296449;

  public static int resId2131296533=2131296533;

  public static int resId2131296617=2131296617;

  public static int resId2131296692=2131296692;

  public static int resId2131296793=2131296793;

  public static int resId2131296900=2131296900;

  public static int resId2131297058=2131297058;

  public static int resId2131297134=2131297134;

  public static int resId2131297217=2131297217;

  public static int resId2131297279=2131297279;

  public static int resId2131297365=2131297365;

  public static int resId2131297467=2131297467;

  public static int resId2131297560=2131297560;

  public static int resId2131296342=2131296342;

  public static int resId2131296450=2131296450;

  public static int resId2131296534=2131296534;

  public static int resId2131296618=2131296618;

  public static int resId2131296693=2131296693;

  public static int resId2131296794=2131296794;

  public static int resId2131296901=2131296901;

  public static int resId2131297062=2131297062;

  public static int resId2131297135=2131297135;

  public static int resId2131297218=2131297218;

  public static int resId2131297280=2131297280;

  public static int resId2131297366=2131297366;

  public static int resId2131297468=2131297468;

  public static int resId2131297564=2131297564;

  public static int resId2131296343=2131296343;

  public static int resId2131296451=2131296451;

  public static int resId2131296535=2131296535;

  public static int resId2131296619=2131296619;

  public static int resId2131296702=2131296702;

  public static int resId2131296796=2131296796;

  public static int resId2131296902=2131296902;

  public static int resId2131297063=2131297063;

  public static int resId2131297136=2131297136;

  public static int resId2131297219=2131297219;

  public static int resId2131297281=2131297281;

  public static int resId2131297367=2131297367;

  public static int resId2131297469=2131297469;

  public static int resId2131297565=2131297565;

  public static int resId2131296344=2131296344;

  public static int resId2131296452=2131296452;

  public static int resId2131296536=2131296536;

  public static int resId2131296620=2131296620;

  public static int resId2131296703=2131296703;

  public static int resId2131296797=2131296797;

  public static int resId2131296903=2131296903;

  public static int resId2131297064=2131297064;

  public static int resId2131297137=2131297137;

  public static int resId2131297220=2131297220;

  public static int resId2131297282=2131297282;

  public static int resId2131297368=2131297368;

  public static int resId2131297470=2131297470;

  public static int resId2131297566=2131297566;

  public static int resId2131296345=2131296345;

  public static int resId2131296453=2131296453;

  public static int resId2131296537=2131296537;

  public static int resId2131296621=2131296621;

  public static int resId2131296704=2131296704;

  public static int resId2131296798=2131296798;

  public static int resId2131296914=2131296914;

  public static int resId2131297065=2131297065;

  public static int resId2131297138=2131297138;

  public static int resId2131297221=2131297221;

  public static int resId2131297283=2131297283;

  public static int resId2131297369=2131297369;

  public static int resId2131297471=2131297471;

  public static int resId2131297567=2131297567;

  public static int resId2131296346=2131296346;

  public static int resId2131296454=2131296454;

  public static int resId2131296539=2131296539;

  public static int resId2131296623=2131296623;

  public static int resId2131296705=2131296705;

  public static int resId2131296799=2131296799;

  public static int resId2131296918=2131296918;

  public static int resId2131297067=2131297067;

  public static int resId2131297139=2131297139;

  public static int resId2131297222=2131297222;

  public static int resId2131297284=2131297284;

  public static int resId2131297370=2131297370;

  public static int resId2131297472=2131297472;

  public static int resId2131297568=2131297568;

  public static int resId2131296349=2131296349;

  public static int resId2131296455=2131296455;

  public static int resId2131296540=2131296540;

  public static int resId2131296624=2131296624;

  public static int resId2131296707=2131296707;

  public static int resId2131296806=2131296806;

  public static int resId2131296921=2131296921;

  public static int resId2131297068=2131297068;

  public static int resId2131297140=2131297140;

  public static int resId2131297223=2131297223;

  public static int resId2131297285=2131297285;

  public static int resId2131297372=2131297372;

  public static int resId2131297473=2131297473;

  public static int resId2131297569=2131297569;

  /**
   * This run climbs from 2131296356 to resId2131297570. Like every run it mixes values from the
   * low, middle and high parts of the table's range instead of keeping to one part.
   */
  public static int resId2131296356=2131296356;

  public static int resId2131296456=2131296456;

  public static int resId2131296541=2131296541;

  public static int resId2131296625=2131296625;

  public static int resId2131296708=2131296708;

  public static int resId2131296816=2131296816;

  public static int resId2131296922=2131296922;

  public static int resId2131297069=2131297069;

  public static int resId2131297141=2131297141;

  public static int resId2131297225=2131297225;

  public static int resId2131297286=2131297286;

  public static int resId2131297373=2131297373;

  public static int resId2131297474=2131297474;

  public static int resId2131297570=2131297570;

  public static int resId2131296357=2131296357;

  public static int resId2131296457=2131296457;

  public static int resId2131296542=2131296542;

  public static int resId2131296627=2131296627;

  public static int resId2131296709=2131296709;

  public static int resId2131296817=2131296817;

  public static int resId2131296924=2131296924;

  public static int resId2131297070=2131297070;

  public static int resId2131297142=2131297142;

  public static int resId2131297226=2131297226;

  public static int resId2131297287=2131297287;

  public static int resId2131297375=2131297375;

  public static int resId2131297475=2131297475;

  public static int resId2131297571=2131297571;

  public static int resId2131296358=2131296358;

  public static int resId2131296458=2131296458;

  public static int resId2131296543=2131296543;

  public static int resId2131296628=2131296628;

  public static int resId2131296710=2131296710;

  public static int resId2131296818=2131296818;

  public static int resId2131296925=2131296925;

  public static int resId2131297071=2131297071;

  public static int resId2131297143=2131297143;

  public static int resId2131297227=2131297227;

  public static int resId2131297288=2131297288;

  public static int resId2131297376=2131297376;

  public static int resId2131297476=2131297476;

  public static int resId2131297575=2131297575;

  public static int resId2131296360=2131296360;

  public static int resId2131296459=2131296459;

  public static int resId2131296544=2131296544;

  public static int resId2131296629=2131296629;

  public static int resId2131296711=2131296711;

  public static int resId2131296819=2131296819;

  public static int resId2131296926=2131296926;

  public static int resId2131297072=2131297072;

  public static int resId2131297144=2131297144;

  public static int resId2131297228=2131297228;

  public static int resId2131297289=2131297289;

  public static int resId2131297377=2131297377;

  public static int resId2131297478=2131297478;

  public static int resId2131297576=2131297576;

  public static int resId2131296366=2131296366;

  public static int resId2131296460=2131296460;

  public static int resId2131296548=2131296548;

  public static int resId2131296630=2131296630;

  public static int resId2131296716=2131296716;

  public static int resId2131296821=2131296821;

  public static int resId2131296927=2131296927;

  public static int resId2131297073=2131297073;

  public static int resId2131297145=2131297145;

  public static int resId2131297230=2131297230;

  public static int resId2131297290=2131297290;

  public static int resId2131297378=2131297378;

  public static int resId2131297481=2131297481;

  public static int resId2131297592=2131297592;

  public static int resId2131296367=2131296367;

  public static int resId2131296461=2131296461;

  public static int resId2131296550=2131296550;

  public static int resId2131296631=2131296631;

  public static int resId2131296718=2131296718;

  public static int resId2131296828=2131296828;

  public static int resId2131296928=2131296928;

  public static int resId2131297074=2131297074;

  public static int resId2131297146=2131297146;

  public static int resId2131297231=2131297231;

  public static int resId2131297291=2131297291;

  public static int resId2131297380=2131297380;

  public static int resId2131297482=2131297482;

  public static int resId2131297593=2131297593;

  public static int resId2131296368=2131296368;

  public static int resId2131296462=2131296462;

  public static int resId2131296552=2131296552;

  public static int resId2131296632=2131296632;

  public static int resId2131296720=2131296720;

  public static int resId2131296834=2131296834;

  public static int resId2131296929=2131296929;

  public static int resId2131297075=2131297075;

  public static int resId2131297147=2131297147;

  public static int resId2131297232=2131297232;

  public static int resId2131297292=2131297292;

  public static int resId2131297381=2131297381;

  public static int resId2131297486=2131297486;

  public static int resId2131297597=2131297597;

  /**
   * This is the last run, fourteen fields from 2131296369 to resId2131297599. Its first value is
   * below the first value of the very first run, resId2131296371, so the runs do not form one
   * rising sequence across the file.
   */
  public static int resId2131296369=2131296369;

  public static int resId2131296466=2131296466;

  public static int resId2131296556=2131296556;

  public static int resId2131296633=2131296633;

  public static int resId2131296724=2131296724;

  public static int resId2131296835=2131296835;

  public static int resId2131296930=2131296930;

  public static int resId2131297078=2131297078;

  public static int resId2131297148=2131297148;

  public static int resId2131297234=2131297234;

  public static int resId2131297293=2131297293;

  public static int resId2131297383=2131297383;

  public static int resId2131297487=2131297487;

  /**
   * This is the final field, holding 2131297599. Neither the values nor the declaration order are
   * consulted by any code shown, so new fields can be added anywhere without changing how existing
   * fields are read.
   */
  public static int resId2131297599=2131297599;
}

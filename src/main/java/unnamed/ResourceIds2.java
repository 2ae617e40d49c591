/*
 * Holds a flat table of int identifiers as public static fields that other code reads by name. The
 * numbered fields are set from literals equal to the digits in their names, listed in ascending
 * order with gaps. The named fields at the end copy their values from R.drawable entries when the
 * class is initialized. No field is final, so each is read at run time rather than folded into
 * callers, and any code may reassign one; later readers then see the new value.
 */
package unnamed;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so the compiler
 * supplies a public no-argument one and instances can still be made. They carry no instance state,
 * since every field is static.
 */
public final class ResourceIds2 {
    /**
     * Each numbered field names its own value: resId2131230840 holds 2131230840, so looking it up
     * by name or by value gives the same answer unless some code reassigns it. Because the field
     * is not final, it is not a constant expression and cannot be a switch case label; a caller
     * matching an id against it must use == in an if chain.
     */
    public static int resId2131230840 = 2131230840;
    public static int resId2131230841 = 2131230841;
    public static int resId2131230844 = 2131230844;
    public static int resId2131230859 = 2131230859;
    public static int resId2131230868 = 2131230868;
    public static int resId2131230869 = 2131230869;
    public static int resId2131230870 = 2131230870;
    public static int resId2131230871 = 2131230871;
    public static int resId2131230913 = 2131230913;
    public static int resId2131230916 = 2131230916;
    public static int resId2131230920 = 2131230920;
    public static int resId2131230921 = 2131230921;
    public static int resId2131230922 = 2131230922;
    public static int resId2131230923 = 2131230923;
    public static int resId2131230924 = 2131230924;
    /**
     * The run from resId2131230920 to resId2131230937 has no gaps, so stepping by one stays on
     * defined fields. One step past its end, 2131230938, is held by no field in this class; the
     * next field, resId2131230991, is 54 higher.
     */
    public static int resId2131230925 = 2131230925;
    public static int resId2131230926 = 2131230926;
    public static int resId2131230927 = 2131230927;
    public static int resId2131230928 = 2131230928;
    public static int resId2131230929 = 2131230929;
    public static int resId2131230930 = 2131230930;
    public static int resId2131230931 = 2131230931;
    public static int resId2131230932 = 2131230932;
    public static int resId2131230933 = 2131230933;
    public static int resId2131230934 = 2131230934;
    public static int resId2131230935 = 2131230935;
    public static int resId2131230936 = 2131230936;
    public static int resId2131230937 = 2131230937;
    /**
     * The values jump here from 2131230937 to 2131230991, and again from 2131231003 to 2131231282
     * a few lines down. Counting fields therefore says nothing about the spread of values, and no
     * value can be computed as a base plus an index.
     */
    public static int resId2131230991 = 2131230991;
    public static int resId2131230992 = 2131230992;
    public static int resId2131230993 = 2131230993;
    public static int resId2131230994 = 2131230994;
    public static int resId2131231003 = 2131231003;
    public static int resId2131231282 = 2131231282;
    public static int resId2131231286 = 2131231286;
    public static int resId2131231287 = 2131231287;
    public static int resId2131231288 = 2131231288;
    public static int resId2131231289 = 2131231289;
    public static int resId2131231290 = 2131231290;
    public static int resId2131231298 = 2131231298;
    public static int resId2131231301 = 2131231301;
    public static int resId2131231304 = 2131231304;
    public static int resId2131231307 = 2131231307;
    public static int resId2131231309 = 2131231309;
    public static int resId2131231318 = 2131231318;
    public static int resId2131231319 = 2131231319;
    public static int resId2131231320 = 2131231320;
    public static int resId2131231321 = 2131231321;
    public static int resId2131231322 = 2131231322;
    public static int resId2131231323 = 2131231323;
    public static int resId2131231324 = 2131231324;
    public static int resId2131231325 = 2131231325;
    public static int resId2131231326 = 2131231326;
    public static int resId2131231329 = 2131231329;
    public static int resId2131231341 = 2131231341;
    public static int resId2131231345 = 2131231345;
    public static int resId2131231354 = 2131231354;
    public static int resId2131231358 = 2131231358;
    public static int resId2131231359 = 2131231359;
    public static int resId2131231437 = 2131231437;
    public static int resId2131231438 = 2131231438;
    public static int resId2131231439 = 2131231439;
    public static int resId2131231440 = 2131231440;
    public static int resId2131231441 = 2131231441;
    public static int resId2131231461 = 2131231461;
    public static int resId2131231477 = 2131231477;
    public static int resId2131231478 = 2131231478;
    public static int resId2131231479 = 2131231479;
    public static int resId2131231486 = 2131231486;
    public static int resId2131231491 = 2131231491;
    public static int resId2131231492 = 2131231492;
    public static int resId2131231493 = 2131231493;
    public static int resId2131231494 = 2131231494;
    public static int resId2131231495 = 2131231495;
    public static int resId2131231496 = 2131231496;
    public static int resId2131231499 = 2131231499;
    public static int resId2131231500 = 2131231500;
    public static int resId2131231501 = 2131231501;
    public static int resId2131231508 = 2131231508;
    public static int resId2131231509 = 2131231509;
    public static int resId2131231510 = 2131231510;
    public static int resId2131231511 = 2131231511;
    public static int resId2131231512 = 2131231512;
    public static int resId2131231513 = 2131231513;
    public static int resId2131231514 = 2131231514;
    public static int resId2131231515 = 2131231515;
    public static int resId2131231516 = 2131231516;
    public static int resId2131231517 = 2131231517;
    public static int resId2131231518 = 2131231518;
    public static int resId2131231519 = 2131231519;
    public static int resId2131231520 = 2131231520;
    public static int resId2131231521 = 2131231521;
    public static int resId2131231522 = 2131231522;
    public static int resId2131231523 = 2131231523;
    public static int resId2131231524 = 2131231524;
    public static int resId2131231525 = 2131231525;
    /**
     * The sequence skips 2131231526. Walking upward by one from resId2131231508 reaches
     * 2131231525, then finds no field for 2131231526, then picks up again at resId2131231527.
     */
    public static int resId2131231527 = 2131231527;
    public static int resId2131231528 = 2131231528;
    public static int resId2131231529 = 2131231529;
    public static int resId2131231530 = 2131231530;
    public static int resId2131231531 = 2131231531;
    public static int resId2131231532 = 2131231532;
    public static int resId2131231533 = 2131231533;
    public static int resId2131231534 = 2131231534;
    public static int resId2131231535 = 2131231535;
    public static int resId2131231536 = 2131231536;
    public static int resId2131231537 = 2131231537;
    public static int resId2131231538 = 2131231538;
    public static int resId2131231539 = 2131231539;
    public static int resId2131231540 = 2131231540;
    public static int resId2131231541 = 2131231541;
    public static int resId2131231542 = 2131231542;
    public static int resId2131231543 = 2131231543;
    public static int resId2131231544 = 2131231544;
    public static int resId2131231545 = 2131231545;
    public static int resId2131231546 = 2131231546;
    public static int resId2131231547 = 2131231547;
    public static int resId2131231548 = 2131231548;
    public static int resId2131231549 = 2131231549;
    public static int resId2131231550 = 2131231550;
    public static int resId2131231551 = 2131231551;
    public static int resId2131231552 = 2131231552;
    public static int resId2131231553 = 2131231553;
    public static int resId2131231554 = 2131231554;
    public static int resId2131231555 = 2131231555;
    public static int resId2131231556 = 2131231556;
    public static int resId2131231557 = 2131231557;
    public static int resId2131231558 = 2131231558;
    public static int resId2131231559 = 2131231559;
    public static int resId2131231560 = 2131231560;
    public static int resId2131231561 = 2131231561;
    public static int resId2131231562 = 2131231562;
    public static int resId2131231563 = 2131231563;
    public static int resId2131231568 = 2131231568;
    public static int resId2131231569 = 2131231569;
    public static int resId2131231570 = 2131231570;
    public static int resId2131231573 = 2131231573;
    /**
     * After resId2131231573 the gaps widen again (1573 to 1608, then 1647 to 1718). Keeping new
     * entries in ascending order preserves the property that a value's place in the list can be
     * found by scanning its digits.
     */
    public static int resId2131231608 = 2131231608;
    public static int resId2131231609 = 2131231609;
    public static int resId2131231611 = 2131231611;
    public static int resId2131231621 = 2131231621;
    public static int resId2131231647 = 2131231647;
    public static int resId2131231718 = 2131231718;
    public static int resId2131231719 = 2131231719;
    public static int resId2131231720 = 2131231720;
    public static int resId2131231721 = 2131231721;
    public static int resId2131231722 = 2131231722;
    public static int resId2131231723 = 2131231723;
    public static int resId2131231744 = 2131231744;
    public static int resId2131231745 = 2131231745;
    public static int resId2131231746 = 2131231746;
    public static int resId2131231776 = 2131231776;
    public static int resId2131231778 = 2131231778;
    public static int resId2131231784 = 2131231784;
    public static int resId2131231787 = 2131231787;
    public static int resId2131231789 = 2131231789;
    public static int resId2131231790 = 2131231790;
    public static int resId2131231794 = 2131231794;
    public static int resId2131231809 = 2131231809;
    public static int resId2131231810 = 2131231810;
    public static int resId2131231811 = 2131231811;
    public static int resId2131231812 = 2131231812;
    public static int resId2131231813 = 2131231813;
    public static int resId2131231814 = 2131231814;
    public static int resId2131231815 = 2131231815;
    public static int resId2131231816 = 2131231816;
    public static int resId2131231817 = 2131231817;
    public static int resId2131231818 = 2131231818;
    public static int resId2131231819 = 2131231819;
    public static int resId2131231820 = 2131231820;
    public static int resId2131231821 = 2131231821;
    public static int resId2131231822 = 2131231822;
    public static int resId2131231823 = 2131231823;
    public static int resId2131231824 = 2131231824;
    public static int resId2131231825 = 2131231825;
    public static int resId2131231826 = 2131231826;
    public static int resId2131231827 = 2131231827;
    public static int resId2131231828 = 2131231828;
    public static int resId2131231829 = 2131231829;
    public static int resId2131231832 = 2131231832;
    public static int resId2131231834 = 2131231834;
    public static int resId2131231836 = 2131231836;
    /**
     * The numbered table ends with this run at 2131231893, its largest value. Everything below
     * takes its value from another class rather than from a literal, so a field's name no longer
     * shows its number.
     */
    public static int resId2131231890 = 2131231890;
    public static int resId2131231891 = 2131231891;
    public static int resId2131231892 = 2131231892;
    public static int resId2131231893 = 2131231893;

    // health: the health shortcut's icon (HealthItemRegistry), the blood-pressure rows' icon, the stress page's divider and range icons
    public static int ic_health = R.drawable.ic_health;
    /**
     * This field is initialized from R.drawable, so its number cannot be read from the field name
     * and changes only if that entry changes. ic_blood_pressure takes its value from an entry
     * named blood_pressure, not one carrying the ic_ prefix, so a search for the field name will
     * not find the source entry.
     */
    public static int ic_blood_pressure = R.drawable.blood_pressure;
    /**
     * pressureDivider copies R.drawable.health_pressure_divider. The field name and the entry name
     * differ, so both must be renamed together, or a search for one will miss the other.
     */
    public static int pressureDivider = R.drawable.health_pressure_divider;
    /**
     * The four range icons all copy R.drawable.ic_pressure_range, so pressureRelaxedIcon ==
     * pressureHighIcon holds. An id compared against them in turn, relaxed first, matches the
     * first comparison whichever range it was meant for.
     */
    public static int pressureRelaxedIcon = R.drawable.ic_pressure_range;
    public static int pressureNormalIcon = R.drawable.ic_pressure_range;
    public static int pressureMediumIcon = R.drawable.ic_pressure_range;
    /**
     * Each range field holds its own copy of the int, not a link to the drawable entry. Assigning
     * a new value to pressureHighIcon at run time leaves the other three unchanged, and that is
     * the only way shown here to make the four differ.
     */
    public static int pressureHighIcon = R.drawable.ic_pressure_range;

    // faces: the empty cell of the replace picker
    public static int ic_watch_face_empty = R.drawable.ic_watch_face_empty;
}

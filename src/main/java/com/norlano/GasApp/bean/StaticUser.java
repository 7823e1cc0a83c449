package com.norlano.GasApp.bean;

import java.util.regex.Pattern;

/**
 * Session state shared by the screens: the signed-in user and a few flags and values handed from
 * one screen to the next. A signed-out session holds an empty {@link User}.
 */
public class StaticUser {
    private static final Pattern AMOUNT = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

    /** The current user; an empty User when nobody is signed in. */
    public static User staticUser = new User();
    public static boolean isLogin = false;
    public static boolean isRegist = false;
    /** Set when the pay password was just set up, so the paying screen can continue. */
    public static boolean isFromPswSet = false;
    /** Purchase path of the current order ("Vip" for a VIP booking, "" otherwise). */
    public static String buyWay = "";
    public static String consumeId = "";
    /** Last amount entered for a fuel order. */
    public static String myMoney = "";
    public static double myLat = 0.0;
    public static double myLng = 0.0;
    /** AMap cloud-table credentials handed out by the server at start-up. */
    public static String newKey = "";
    public static String newPrivateKey = "";
    public static String newTableId = "";

    public static User getStaticUser() {
        return staticUser;
    }

    public static void setStaticUser(User user) {
        staticUser = user;
    }

    /** True for a money amount: digits with at most two decimals, e.g. "200" or "99.5". */
    public static boolean isNumber(String str) {
        return str != null && AMOUNT.matcher(str).matches();
    }
}

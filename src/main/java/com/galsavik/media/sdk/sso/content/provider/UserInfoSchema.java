/*
 * Holds the SQL for the userinfo table. DatabaseHelper.onCreate runs createTableSql, which already
 * has mobile. onUpgrade runs addMobileColumnSql so older tables gain mobile, defaulting to ''.
 */
package com.galsavik.media.sdk.sso.content.provider;

public class UserInfoSchema {
    static String createTableSql = "CREATE TABLE userinfo(id Integer NOT NULL PRIMARY KEY AUTOINCREMENT, jToken Text, lbcookie Text, otpvalidatedate Text, passwordexpiry Text, billingid Text, profileid Text, profilename Text, commonname Text, mail Text, preferredlocale Text, subscriberid Text, uid Text, uniqueid Text, ssolevel Text, ssotoken Text, extradata Text, misc Text, isLoggedIn Integer, loggedon Numeric, logintype Integer, mobile Text );";
    static String addMobileColumnSql = "ALTER TABLE userinfo ADD COLUMN mobile Text DEFAULT '';";
}

/*
 * Holds static fields that any class can read or change, with no synchronisation: flags, text,
 * speech rate and pitch, a link list, exit addresses and an image loader.
 */
package com.zaldelin.car_wash_kids_games;

import java.util.ArrayList;

public class Constant {

    public static boolean isOn = true;
    public static boolean isFirst = false;
    public static String Massage = "";
    public static String My_Name = "";
    public static String EXIT_URL = "http://exit-config.example/ogs/po/e.txt";

    /**
     * Without initialisers, both start at 0.0.
     */
    public static double SPEECHRATE;
    public static double PITCH;
    public static ArrayList<String> link = new ArrayList<>();
    public static String OFFLINE_EXIT_LINK = "https://play.google.com/store/apps/details?id=com.zaldelin.studio.drink_juice_cocktail_simulator";
    public static LoadImageFromUrl mExitLoadImage;
    public static boolean LoadExitAd = false;
}

/*
 * App-wide constants: a preference key name, a money amount and a sleep interval.
 */
package com.torradex.android.sim.util;

public class Config {

    public static final String IS_SHOW_INTRODUCTION_VIEW = "is_show_introduction_view";
    public static final int NUMBER_MONEY = 1000000;
    public static final int SLEEP_INTERVAL = 6000;
}

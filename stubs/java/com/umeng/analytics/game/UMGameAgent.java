package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Umeng's game agent (not served by any registry here): the members the app calls. Each
 * call is logged and kept in {@link #calls}, so a run can show what was sent.
 */
public class UMGameAgent {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Nothing reaches Umeng here, unlike the real agent: each call only adds its name and
     * arguments to calls and logs them.
     */
    private static void keep(String call) {
        calls.add(call);
        Log.i("UMGameAgent", call);
    }

    public static void init(Context context) {
        keep("init");
    }

    public static void startLevel(String level) {
        keep("startLevel " + level);
    }

    public static void finishLevel(String level) {
        keep("finishLevel " + level);
    }

    public static void failLevel(String level) {
        keep("failLevel " + level);
    }

    public static void setPlayerLevel(int level) {
        keep("setPlayerLevel " + level);
    }

    public static void pay(double money, double coin, int source) {
        keep("pay " + money + " " + coin + " " + source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        keep("pay " + money + " " + item + " " + number + " " + price + " " + source);
    }

    public static void buy(String item, int number, double price) {
        keep("buy " + item + " " + number + " " + price);
    }

    public static void use(String item, int number, double price) {
        keep("use " + item + " " + number + " " + price);
    }

    public static void bonus(double coin, int trigger) {
        keep("bonus " + coin + " " + trigger);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        keep("bonus " + item + " " + number + " " + price + " " + trigger);
    }
}

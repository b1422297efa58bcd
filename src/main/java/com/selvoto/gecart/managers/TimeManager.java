/*
 * A lazily created single instance holds the Date last passed to serverTime; each call replaces
 * the previous value, and null clears it.
 */
package com.selvoto.gecart.managers;

import java.util.Date;

/**
 * Keeps the last time the server reported.
 */
public class TimeManager {

    private static TimeManager ourInstance;

    private Date serverTime;

    public static TimeManager get() {
        if (ourInstance == null) {
            ourInstance = new TimeManager();
        }
        return ourInstance;
    }

    private TimeManager() {
    }

    public void serverTime(Date time) {
        serverTime = time;
    }
}

package com.norvalia;

/**
 * The member's limits from login. HomePage loads the member list when limitLow is below
 * limitHigh, else the service list.
 */
public class Limits {
    public static int limitLow = 0;
    public static int limitHigh = 0;
}

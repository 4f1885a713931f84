/*
 * Shared flash on and off durations in milliseconds; zero selects each caller's default.
 */
package com.jaldemex.flashnotification;

public class Const {

   public static int lightOnTime;
   public static int lightOffTime;
}

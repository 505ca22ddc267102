/*
 * Holds one static boolean, shared by the whole process and false until set.
 */
package com.velvodor.fenster.helper;

public class PlayerHelper {
    public static boolean playerFlag;
}

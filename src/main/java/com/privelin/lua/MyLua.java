/*
 * Reports the platform name, which is always the string "android".
 */
package com.privelin.lua;

public class MyLua {
    public static String platform() {
        return "android";
    }
}

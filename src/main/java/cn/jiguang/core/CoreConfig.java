/*
 * Holds one mutable static string, extraValue, with no synchronization.
 */
package cn.jiguang.core;

public class CoreConfig {
    public static String extraValue;
}

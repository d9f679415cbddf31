/*
 * Non-instantiable holder of two mutable static fields of SDK state.
 */
package cn.jiguang.core;

public final class SdkState {
    public static String sdkTag;
    public static boolean serviceInPackageProcess;

    private SdkState() {
    }
}

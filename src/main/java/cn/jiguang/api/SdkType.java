/*
 * Enum holding a single SDK type constant, JANALYTICS.
 */
package cn.jiguang.api;

public enum SdkType {
    JANALYTICS
}

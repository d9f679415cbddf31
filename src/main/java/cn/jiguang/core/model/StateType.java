/*
 * Enum with a single constant.
 */
package cn.jiguang.core.model;

public enum StateType {
    b
}

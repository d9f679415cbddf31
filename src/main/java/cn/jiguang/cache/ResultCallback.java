/*
 * Callback interface that receives one int result from an operation.
 */
package cn.jiguang.cache;

public interface ResultCallback {
    void onResult(int result);
}

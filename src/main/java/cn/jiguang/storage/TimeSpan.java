/*
 * Keeps a start and end value that are set together under the class lock; call diff only when
 * isSet is true, since unboxing a null Long throws NullPointerException.
 */
package cn.jiguang.storage;

public final class TimeSpan {

    private static volatile Long startValue;
    private static volatile Long endValue;

    static void set(long started, long finished) {
        synchronized (TimeSpan.class) {
            startValue = started;
            endValue = finished;
        }
    }

    static boolean isSet() {
        return startValue != null && endValue != null;
    }

    static long diff() {
        return startValue - endValue;
    }

}

/*
 * Holds one shared AtomicLong counter that threads can update without locking.
 */
package cn.jiguang.core.model;

import java.util.concurrent.atomic.AtomicLong;

public final class RuntimeState {

    public static final AtomicLong counter = new AtomicLong();
}

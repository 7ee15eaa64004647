/*
 * Shared mutable counter starting at zero, visible to all classes.
 */
package com.melmenia.muko.tube;

public class RequestCounter {
    public static int requestCount = 0;
}

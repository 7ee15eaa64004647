/*
 * Single-method listener; the test's Item stores each flag it receives.
 */
package com.bumptech.glide.t.m;

/**
 * Told by the pools in a whether its object is being recycled (true) or handed out (false).
 */
public interface c_2 {
    void b(boolean recycled);
}

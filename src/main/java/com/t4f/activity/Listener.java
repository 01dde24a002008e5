package com.t4f.activity;

/**
 * What ActivityLifecycle keeps; the kinds of change it hears extend this.
 */
public interface Listener {
}

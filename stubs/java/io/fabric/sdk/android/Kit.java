package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (the crash-reporting service can't be had here).
 */
public abstract class Kit {
}

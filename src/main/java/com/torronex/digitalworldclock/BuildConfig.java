package com.torronex.digitalworldclock;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

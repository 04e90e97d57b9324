package com.renvelor.beats;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

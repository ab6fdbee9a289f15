package com.pelnelio.wogx;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

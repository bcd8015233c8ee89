package com.ck;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

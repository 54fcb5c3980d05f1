package com.dalremex.jelly;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

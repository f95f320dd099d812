package com.garsario.shellad;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

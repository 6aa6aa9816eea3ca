package com.evrolia.ger;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.dranefen.taxiscootrafunconductor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

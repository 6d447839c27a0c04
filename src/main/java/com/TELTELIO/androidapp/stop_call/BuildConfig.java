package com.TELTELIO.androidapp.stop_call;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

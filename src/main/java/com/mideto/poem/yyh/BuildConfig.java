package com.mideto.poem.yyh;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

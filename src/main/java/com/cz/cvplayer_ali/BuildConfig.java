package com.cz.cvplayer_ali;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.cz.cvplayer_ali";
    public static final String BUILD_TYPE = "release";
}

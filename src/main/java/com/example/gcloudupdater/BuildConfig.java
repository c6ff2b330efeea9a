package com.example.gcloudupdater;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = true;
  public final static String PACKAGE_NAME = "com.example.gcloudupdater";
}

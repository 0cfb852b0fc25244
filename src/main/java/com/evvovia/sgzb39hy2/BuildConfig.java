package com.evvovia.sgzb39hy2;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}

package com.dalsanix.fullad;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}

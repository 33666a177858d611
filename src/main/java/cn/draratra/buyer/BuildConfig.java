package cn.draratra.buyer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}

package com.elvonix.editor.slowvideomaker;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}

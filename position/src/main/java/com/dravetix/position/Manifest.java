package com.dravetix.position;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Holds the custom permission name, scoped to the application ID, used for push messages.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.gaozhiyang.gaozong.permission.JPUSH_MESSAGE";
  }
}

/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.velvilia.IHome;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.velvilia.IHome.permission.JPUSH_MESSAGE";
  }
}

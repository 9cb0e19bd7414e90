/*
 * Declares the app-specific permission name used for JPush message delivery.
 */
package com.zenvevik.www.zenvevik;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zenvevik.www.zenvevik.permission.JPUSH_MESSAGE";
  }
}

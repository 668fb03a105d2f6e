/*
 * Holds two custom permission name strings, each prefixed with the app package name.
 */
package com.briralix.op.hiker;

public final class Manifest {
  public static final class permission {
    public static final String PUSH="com.briralix.op.hiker.permission.PUSH";
    public static final String MIPUSH_RECEIVE="com.briralix.op.hiker.permission.MIPUSH_RECEIVE";
  }
}

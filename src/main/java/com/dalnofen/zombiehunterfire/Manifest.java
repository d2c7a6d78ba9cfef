package com.dalnofen.zombiehunterfire;

/** Stub class for the Manifest.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name scoped to this package, used for C2D messaging.
     */
    public static final String C2D_MESSAGE = "com.dalnofen.zombiehunterfire.permission.C2D_MESSAGE";
  }
}

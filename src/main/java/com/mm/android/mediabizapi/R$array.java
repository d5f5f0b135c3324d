/*
 * Holds one mutable identifier for an array resource in a class that cannot be instantiated.
 */
package com.mm.android.mediabizapi;

public final class R$array {
  public static int utc_zone_list = 0x7f030018;

  private R$array() {}
}

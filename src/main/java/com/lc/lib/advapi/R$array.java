/*
 * Holds the ids of two array resources as non-final static ints.
 */
package com.lc.lib.advapi;

public final class R$array {
  public static int tab_name = 0x7f030017;

  public static int utc_zone_list = 0x7f030018;

  private R$array() {}
}

/*
 * Holds one public static int per raw-resource name, with a distinct value for each of the fifty
 * names, so other code can refer to a raw resource by its field name. The class has no behavior:
 * nothing is computed, and callers just read the fields.
 */
package com.biz.media.player.base;

/**
 * Declared final with only a private constructor, so the class can be neither subclassed nor
 * instantiated and serves only as a namespace for these fields.
 */
public final class R$raw {
  /**
   * The fields are static but not final, so they are not compile-time constants. Java will not
   * inline their values into callers, and each read fetches whatever the field currently holds.
   */
  public static int bizconfigapi = 0x7f110024;
  public static int bizhomelistapi = 0x7f11002a;
  public static int bizmedia = 0x7f11002f;
  public static int bizmediaapi = 0x7f110032;
  public static int bizmediadownload = 0x7f110036;
  public static int bizmediaplayerbase = 0x7f11003b;
  public static int bizminefileapi = 0x7f11004b;
  public static int biztipapi = 0x7f11005a;
  public static int bizuserapi = 0x7f11005b;
  public static int bizvasapi = 0x7f11005d;
  public static int globalbase = 0x7f110077;
  public static int lcappapi = 0x7f11008c;
  public static int lcbaseplay = 0x7f11008d;
  public static int lcbaseplayapi = 0x7f11008e;
  public static int lcbasicdevice = 0x7f11008f;
  public static int lcclouduploadapi = 0x7f110090;
  public static int lcdeviceaddapi = 0x7f110091;
  public static int lcdownloadbase = 0x7f110092;
  public static int lcfile = 0x7f110094;
  public static int lchttp = 0x7f110095;
  public static int lchttpapi = 0x7f110096;
  public static int lchttprest = 0x7f110097;
  public static int lcmessageapi = 0x7f11009a;
  public static int lcpasswordmanager = 0x7f11009e;
  public static int libbtl = 0x7f1100a9;
  public static int libcommonsdk = 0x7f1100aa;
  public static int libcoroutine = 0x7f1100ab;
  public static int libdispatch = 0x7f1100ac;
  public static int libiotsdk = 0x7f1100ae;
  public static int libiotthing = 0x7f1100af;
  public static int libkotlin = 0x7f1100b0;
  public static int libmediacomponents = 0x7f1100b1;
  public static int libmediaui = 0x7f1100b2;
  public static int libmqtt = 0x7f1100b3;
  public static int libnetsdk = 0x7f1100b4;
  public static int libpullrefresh = 0x7f1100b5;
  public static int libreport = 0x7f1100b6;
  public static int librestsdk = 0x7f1100b7;
  public static int librn = 0x7f1100b8;
  public static int libsacore = 0x7f1100b9;
  public static int libscanner = 0x7f1100ba;
  public static int libstl = 0x7f1100bc;
  public static int libui = 0x7f1100bd;
  public static int loading = 0x7f1100be;
  public static int loadingoem = 0x7f1100c0;
  public static int play_capture = 0x7f1100dd;
  public static int rngesturehandler = 0x7f1100e2;
  public static int rnreanimated = 0x7f1100e4;
  public static int standard_model = 0x7f1100ea;
  public static int standard_platform = 0x7f1100ec;

  /**
   * Private so that no instance can be created from outside the class.
   */
  private R$raw() {}
}

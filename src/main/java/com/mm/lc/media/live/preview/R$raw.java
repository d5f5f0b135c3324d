/*
 * Holds a table of named integer identifiers as static fields of a class that cannot be
 * instantiated. Each field pairs one name with one int value, and no two fields share a value.
 * Static initialization assigns every field when the class is first loaded, and the class has no
 * other behaviour.
 */
package com.mm.lc.media.live.preview;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated, and all access goes through the static fields.
 */
public final class R$raw {
    /**
     * The fields are static but not final, so they are not compile-time constants. Readers fetch
     * the current value at run time, and any code in scope can reassign a field, which changes it
     * for all later readers.
     */
    public static int play_capture = 2131820765;
    /**
     * From here to the end, each field's value is larger than the one before it, so declaration
     * order matches numeric order; play_capture above is the only field outside that order.
     */
    public static int bizconfigapi = 2131820580;
    public static int bizhomelistapi = 2131820586;
    public static int bizmedia = 2131820591;
    public static int bizmediaapi = 2131820594;
    public static int bizmediadownload = 2131820598;
    public static int bizmediaplayerbase = 2131820603;
    public static int bizminefileapi = 2131820619;
    public static int biztipapi = 2131820634;
    public static int bizuserapi = 2131820635;
    public static int bizvasapi = 2131820637;
    public static int globalbase = 2131820663;
    public static int lcappapi = 2131820684;
    public static int lcbaseplay = 2131820685;
    public static int lcbaseplayapi = 2131820686;
    public static int lcbasicdevice = 2131820687;
    public static int lcclouduploadapi = 2131820688;
    public static int lcdeviceaddapi = 2131820689;
    public static int lcdownloadbase = 2131820690;
    public static int lcfile = 2131820692;
    public static int lchttp = 2131820693;
    public static int lchttpapi = 2131820694;
    public static int lchttprest = 2131820695;
    public static int lcmediapreview = 2131820696;
    public static int lcmessageapi = 2131820698;
    public static int lcpasswordmanager = 2131820702;
    public static int libbtl = 2131820713;
    public static int libcommonsdk = 2131820714;
    public static int libcoroutine = 2131820715;
    public static int libdispatch = 2131820716;
    public static int libiotsdk = 2131820718;
    public static int libiotthing = 2131820719;
    public static int libkotlin = 2131820720;
    public static int libmediacomponents = 2131820721;
    public static int libmediaui = 2131820722;
    public static int libmqtt = 2131820723;
    public static int libnetsdk = 2131820724;
    public static int libpullrefresh = 2131820725;
    public static int libreport = 2131820726;
    public static int librestsdk = 2131820727;
    public static int librn = 2131820728;
    public static int libsacore = 2131820729;
    public static int libscanner = 2131820730;
    public static int libstl = 2131820732;
    public static int libui = 2131820733;
    public static int loading = 2131820734;
    public static int loadingoem = 2131820736;
    public static int rngesturehandler = 2131820770;
    public static int rnreanimated = 2131820772;
    public static int standard_model = 2131820778;
    public static int standard_platform = 2131820780;
    public static int unlock_horizontal = 2131820809;
    public static int unlock_in_vertical = 2131820810;
    public static int unlock_loading = 2131820811;

    /**
     * Private so that no instance is ever created; the class exists only to hold its static
     * fields.
     */
    private R$raw() {}
}

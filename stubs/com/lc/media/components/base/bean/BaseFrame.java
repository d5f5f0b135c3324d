// Stand-in for the maker's player SDK (outside code, not served): a frame a player window hands its observers; no stream is decoded.
package com.lc.media.components.base.bean;

/** Any frame of a play window. */
public class BaseFrame {
}

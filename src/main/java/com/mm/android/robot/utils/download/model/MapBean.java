package com.mm.android.robot.utils.download.model;

import java.io.Serializable;

/** A saved sweeper map as listed for download. */
public class MapBean implements Serializable {
}

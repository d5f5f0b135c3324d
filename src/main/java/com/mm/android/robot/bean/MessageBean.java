package com.mm.android.robot.bean;

import java.io.Serializable;

/** A message the sweeper sends with its map (map, path and area updates). */
public class MessageBean implements Serializable {
}

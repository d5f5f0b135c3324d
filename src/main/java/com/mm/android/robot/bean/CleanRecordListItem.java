package com.mm.android.robot.bean;

import java.io.Serializable;

/** One entry of a sweeper's cleaning records list. */
public class CleanRecordListItem implements Serializable {
}

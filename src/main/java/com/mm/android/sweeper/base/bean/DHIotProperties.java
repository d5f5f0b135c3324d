package com.mm.android.sweeper.base.bean;

import java.io.Serializable;

/** The IoT properties a sweeper echoes back after a set-properties call. */
public class DHIotProperties implements Serializable {
}

package com.mm.android.sweeper.bean

import java.io.Serializable

/** The device's answer to properties set on it. */
class SetPropertyBean : Serializable

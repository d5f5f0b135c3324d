package com.mm.android.sweeper.base.bean

import java.io.Serializable

/**
 * A message a sweeper pushes over IoT (property or event change).
 */
class IotMessageBean : Serializable

package com.mm.android.sweeper.bean

import java.io.Serializable

/**
 * A sweeper's current properties (work status, suction, mop settings, cleaning plans).
 */
class SweeperPropertyBean : Serializable

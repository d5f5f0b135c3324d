/*
 * Empty abstract base; PlayModeManager extends it.
 */
package com.mm.lc.baseplaymodule.helper

abstract class BaseController

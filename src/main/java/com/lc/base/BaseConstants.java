/*
 * Declares an empty final class with no fields or methods.
 */
package com.lc.base;

public final class BaseConstants {
}

/*
 * Empty interface, contravariant in T, that declares no members for implementers.
 */
package com.mm.lc.baseplaymodule.base_presenter

interface BaseView<in T> {
}

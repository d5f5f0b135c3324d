package loading

/** The loading control of com.lc.stl.control under the name these callers import. */
typealias ILoadingControl = com.lc.stl.control.ILoadingControl

package com.mm.lc.config.api

/**
 * The product line that a build belongs to.
 */
enum class ProjectName {
    ims,
    oem,
    lc,
    ibms
}

package functions

/**
 * A handler of a function bar's actions that a plugin may keep (the professional page's function
 * plugin holds the field; nothing in this build hands one in).
 */
interface FunctionHandler

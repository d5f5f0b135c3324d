/*
 * Provides a prepare hook whose body does nothing but return null.
 */
package oss.upload

public object OssSession {

    @JvmStatic public fun prepare(): FinishActivityProtocol? {
        return null
    }
}

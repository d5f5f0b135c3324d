/*
 * Wraps a nullable Int code, which getCode returns unchanged.
 */
package app.talk

class ResultCode(private val code: Int?) {
    fun getCode(): Int? { return code }
}

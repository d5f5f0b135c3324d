/*
 * Built from a nullable Int code and declares no members of its own.
 */
package app.talk

class CodeMarker(code: Int?)

package oss.upload

/**
 * What preparing an upload session hands back; the requests go on without it.
 */
class FinishActivityProtocol

package com.zenlenix.ipc.data

/** The app as the IMS tool knows it: its id, the secret the tool signs with, and its version. */
class AppVersion(val appId: String, val secret: String, val version: String)

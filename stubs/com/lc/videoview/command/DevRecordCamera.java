// Stand-in for the maker's video view SDK (outside code, not served): a record on the device's SD card played in a window.
package com.lc.videoview.command;

import app.camera.CameraEntity;

public class DevRecordCamera extends CameraEntity {
}

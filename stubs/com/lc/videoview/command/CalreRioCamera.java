// Stand-in for the maker's video view SDK (outside code, not served): a cloud record played in a window.
package com.lc.videoview.command;

import app.camera.CameraEntity;

public class CalreRioCamera extends CameraEntity {
}

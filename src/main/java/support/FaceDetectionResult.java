package support;

import java.util.List;

/**
 * One frame's face detection: the face boxes (left, top, right, bottom, in units of 1/8192 of
 * the frame), the aligned face images, the frame size and the engine's status.
 */
public class FaceDetectionResult {

    private final int faceCount;
    private final int[][] faceBoxes;
    private final List<byte[]> alignedFaces;
    private final int frameWidth;
    private final int frameHeight;
    private final int status;

    public FaceDetectionResult(int faceCount, int[][] faceBoxes, List<byte[]> alignedFaces,
                               int frameWidth, int frameHeight, int status) {
        this.faceCount = faceCount;
        this.faceBoxes = faceBoxes;
        this.alignedFaces = alignedFaces;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.status = status;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public int getLeft(int i) {
        return faceBoxes[i][0];
    }

    public int getTop(int i) {
        return faceBoxes[i][1];
    }

    public int getRight(int i) {
        return faceBoxes[i][2];
    }

    public int getBottom(int i) {
        return faceBoxes[i][3];
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getStatus() {
        return status;
    }
}

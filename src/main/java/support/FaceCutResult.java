package support;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The faces cut out of one picture, the decoded picture, the detection status and each face's
 * quality score.
 */
public class FaceCutResult {

    public final List<Bitmap> faces;
    public final Bitmap source;
    public final int status;
    public final List<Integer> scores;

    public FaceCutResult(List<Bitmap> faces, Bitmap source, int status, List<Integer> scores) {
        this.faces = faces;
        this.source = source;
        this.status = status;
        this.scores = scores;
    }
}

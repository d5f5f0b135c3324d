// Stand-in for zxing's BitMatrix under the shrunk name the app's copy of zxing gives it; the served zxing core holds the bits.
package S3;

import com.google.zxing.common.BitMatrix;

public final class b_2 {
    private final BitMatrix matrix;

    public b_2(BitMatrix matrix) {
        this.matrix = matrix;
    }

    /** Whether the module at (x, y) is set (dark). */
    public boolean g(int x, int y) {
        return matrix.get(x, y);
    }
}

package app.cache.download;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The download progress text: sizes step down by 1024 per unit, two decimals rounded half up. */
public class DownloadSizeRulesTest {

    @Test
    public void sizesTakeTheLargestUnitBelow1024() {
        assertEquals("512.00B", FileSizeFormatter.INSTANCE.format(512));
        assertEquals("1.00KB", FileSizeFormatter.INSTANCE.format(1024));
        assertEquals("1.50KB", FileSizeFormatter.INSTANCE.format(1536));
        assertEquals("5.00MB", FileSizeFormatter.INSTANCE.format(5L * 1024 * 1024));
        assertEquals("2.00GB", FileSizeFormatter.INSTANCE.format(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void roundingIsHalfUp() {
        assertEquals("1.01KB", FileSizeFormatter.INSTANCE.format(1034));
        assertEquals("0.13", FileSizeFormatter.INSTANCE.roundToScale(0.125f, 2));
    }
}

/*
 * Checks SweepFileParser.Companion.loadSweepData against small JSON files written into a temporary
 * folder. The file name decides whether anything is read: a map.txt is parsed into the sweep map,
 * its map data loses spaces and tabs, and the file is deleted afterwards. A map.txt with lz4Len 0
 * gives no sweep map, and a file under another name gives none and is kept.
 */
package sweep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.android.sweeper.bean.SweeperMapData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules a sweeper's downloaded map file is read by: only a map.txt is read (and then
 * deleted), its data loses its blanks, and an uncompressed map (lz4Len 0) is dropped.
 */
public class SweepFileParserTest {
    /**
     * JUnit gives each test a fresh folder and removes it afterwards, so files the parser leaves
     * behind don't reach the next test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates the named file in the temporary folder and writes the text as UTF-8; the name
     * matters because only map.txt is read.
     */
    private File write(String name, String text) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void mapFileIsReadCleanedAndDeleted() throws Exception {
        // The Java literal \\t becomes \t in the JSON, which decodes to a tab, so the map data
        // holds "ab c<tab>d".
        File file = write("map.txt", "{\"id\":3,\"lz4Len\":10,\"mapData\":\"ab c\\td\"}");
        SweeperMapData data = SweepFileParser.Companion.loadSweepData(file.getAbsolutePath(), null);
        assertNotNull(data.getSweepMap());
        assertEquals(3, data.getSweepMap().getId());
        // Both the space and the tab are removed: "ab c<tab>d" reads back as "abcd".
        assertEquals("abcd", data.getSweepMap().getMapData());
        // Loading a map.txt deletes the file it was read from.
        assertFalse(file.exists());
    }

    @Test
    public void uncompressedMapIsDroppedAndOtherNamesAreLeftAlone() throws Exception {
        File map = write("map.txt", "{\"id\":3,\"lz4Len\":0,\"mapData\":\"ab\"}");
        // lz4Len 0 yields a null sweep map even though the name is map.txt.
        assertNull(SweepFileParser.Companion.loadSweepData(map.getAbsolutePath(), null).getSweepMap());

        File other = write("other.json", "{\"id\":3,\"lz4Len\":10,\"mapData\":\"ab\"}");
        // The same kind of JSON under another name yields no map.
        assertNull(SweepFileParser.Companion.loadSweepData(other.getAbsolutePath(), null).getSweepMap());
        // The file under another name is not deleted.
        assertTrue(other.exists());
    }
}

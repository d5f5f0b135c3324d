package com.mm.android.devicemodule.devicemanager.helper;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.text.SpannedString;

import app.text.LengthFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules a device name is typed by: a wide (non-Latin-1) character counts as three bytes (two
 * with the special-character filter), input beyond the limit is cut to what fits, and a typed
 * forbidden character is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class NameInputFilterRulesTest {

    private static String type(InputFilter filter, String typed, String already) {
        CharSequence out = filter.filter(typed, 0, typed.length(), new SpannedString(already), already.length(), already.length());
        return out == null ? null : out.toString();
    }

    @Test
    public void byteLengthFilterCutsInputToTheRoomLeft() {
        ByteLengthFilter filter = new ByteLengthFilter(4);
        assertEquals("cd", type(filter, "cd", "ab"));
        assertEquals("cd", type(filter, "cdef", "ab"));
        // A wide character costs three bytes: with two left it does not fit at all.
        assertEquals("", type(filter, "中", "ab"));
        assertEquals("中", type(filter, "中", "a"));
    }

    @Test
    public void specialCharFilterDropsForbiddenCharsAndCountsWideCharsAsTwo() {
        SpecialCharLengthFilter filter = new SpecialCharLengthFilter(SpecialCharLengthFilter.filterPattern, 5);
        assertEquals("", type(filter, "&", "ab"));
        assertEquals("", type(filter, "?", ""));
        // Only a lone forbidden character is caught, not one inside pasted text.
        assertEquals("a&", type(filter, "a&", ""));
        assertEquals("中", type(filter, "中中", "abc"));
        // Zero turns the length limit off.
        assertEquals("abcdefgh", type(new SpecialCharLengthFilter(SpecialCharLengthFilter.filterPattern, 0), "abcdefgh", "xyz"));
    }

    /** The weighted length filter that favourite point and cross-line names are typed by. */
    @Test
    public void weightedLengthFilterKeepsASpaceAndLetsSelectedTextBeTypedOver() {
        LengthFilter filter = new LengthFilter(4);
        assertEquals(" ", type(filter, " ", "ab"));
        // The full "abcd" with "cd" selected: "x" typed over it fits.
        assertEquals("x", filter.filter("x", 0, 1, new SpannedString("abcd"), 2, 4).toString());
    }
}

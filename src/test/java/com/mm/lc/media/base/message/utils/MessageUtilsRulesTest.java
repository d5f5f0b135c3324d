/*
 * Checks the message page's rules as pure input and output, with no cloud or activity: plain
 * UniAlarmMessageInfo beans are built in the test and passed to the MessageUtils helper and to
 * MessageBusUtils.isAutoJump. Each test covers the normal mapping together with its fallbacks for
 * null, blank, unknown or out-of-range input.
 */
package com.mm.lc.media.base.message.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lc.message.bean.UniAlarmMessageInfo;
import com.mm.lc.media.message.helper.MessageBusUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message page's rules in MessageUtils: which table a message tab reads, which pictures a
 * message's index list picks, which main message a tapped child belongs to, and when the tag
 * button shows; and (MessageBusUtils) which tapped messages leave for their skip URL's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageUtilsRulesTest {

    /**
     * Every MessageUtils call below goes through this one instance.
     */
    private static final MessageUtils.MessageUtilsHelper UTILS = MessageUtils.MessageUtilsHelper;

    @Test
    public void tabsMapToTablesAndBack() {
        assertEquals("TABLE_AI_MSG", UTILS.toTableName("onlyAi"));
        assertEquals("TABLE_AI_RISK", UTILS.toTableName("securityRisk"));
        // A null tab falls back to the all-messages table.
        assertEquals("TABLE_ALL", UTILS.toTableName(null));
        // Round trip: the tab's table name maps back to the same tab.
        assertEquals("onlyAi", UTILS.toTabType(UTILS.toTableName("onlyAi")));
        assertEquals("securityRisk", UTILS.toTabType("TABLE_AI_RISK"));
        // An unknown table falls back to the "all" tab.
        assertEquals("all", UTILS.toTabType("TABLE_UNKNOWN"));
    }

    @Test
    public void pictureIndexesPickOnlyValidPictures() {
        List<String> pictures = new ArrayList<>(Arrays.asList("p0", "p1", "p2"));
        // Quotes and spaces around the indexes are dropped, and index 9 is past the three
        // pictures, so "0, 2,9" yields p0 and p2.
        assertEquals(Arrays.asList("p0", "p2"), UTILS.parsePicIndexes("\"0, 2,9\"", pictures));
        assertNull(UTILS.parsePicIndexes("x, 7", pictures));
        // Blank text yields null, not an empty list.
        assertNull(UTILS.parsePicIndexes("  ", pictures));
        // With no pictures, even index 0 yields null.
        assertNull(UTILS.parsePicIndexes("0", new ArrayList<>()));

        UniAlarmMessageInfo message = new UniAlarmMessageInfo();
        message.setPicurlArray(pictures);
        // Pictures alone are not enough; an AI tag is also needed.
        assertFalse(UTILS.hasAiTagWithPictures(message));
        message.setAiTag("person");
        assertTrue(UTILS.hasAiTagWithPictures(message));
        assertEquals(Collections.singletonList("p1"), UTILS.getSelectedPicUrl(1, message));
        // An index past the end yields an empty list rather than null.
        assertTrue(UTILS.getSelectedPicUrl(3, message).isEmpty());
    }

    @Test
    public void childMessageLeadsToItsMainMessage() {
        UniAlarmMessageInfo first = message(1);
        UniAlarmMessageInfo second = message(2);
        // A new bean's child list can be added to directly.
        second.getChildMessages().add(message(21));
        List<UniAlarmMessageInfo> list = Arrays.asList(first, second);
        assertSame(first, UTILS.findMessageByIdOrChild(list, 1));
        // A child's id returns its main message, not the child.
        assertSame(second, UTILS.findMessageByIdOrChild(list, 21));
        assertNull(UTILS.findMessageByIdOrChild(list, 3));
    }

    @Test
    public void onlyPagesThePageDoesNotShowAreJumpedTo() {
        UniAlarmMessageInfo message = message(1);
        // With no skip URL there is nothing to jump to.
        assertFalse(MessageBusUtils.isAutoJump(message));
        message.setSkipUrl("ims://device/deviceDetail?did=6J0ABC1234567");
        assertTrue(MessageBusUtils.isAutoJump(message));
        // The noDetail flag stops the jump even with a skip URL.
        message.setMsgFlag("forceWarn,noDetail");
        assertFalse(MessageBusUtils.isAutoJump(message));
        message.setMsgFlag(null);
        // Skip URLs for pages the message page shows itself; none of them jumps.
        for (String shown : new String[]{"ims://alarm/videoRecord?id=1", "ims://alarm/call", "ims://alarm/hudImage",
                "ims://alarm/subMsgListNoRecord", "ims://device/deviceDetail?skipType=A", "ims://alarm/x?ref=310000"}) {
            message.setSkipUrl(shown);
            assertFalse(shown, MessageBusUtils.isAutoJump(message));
        }
        // Of the device detail URLs, skipType C jumps while skipType A does not.
        message.setSkipUrl("ims://device/deviceDetail?skipType=C");
        assertTrue(MessageBusUtils.isAutoJump(message));
    }

    /**
     * Only the id is set; all other fields keep the bean's defaults.
     */
    private static UniAlarmMessageInfo message(long id) {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setId(id);
        return info;
    }
}

/*
 * Pins which keys HandleJSON reads from a JSON body and how parsingComplete ends up.
 */
package com.app.rvb.ppfcbtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandleJSONTest {

    @Test
    public void readsAllThreeKeysAndMarksTheParseDone() {
        HandleJSON json = new HandleJSON("{\"status\":\"1\",\"image_url\":\"a;b\",\"link_url\":\"http://x\"}\n");
        json.readAndParseJSON();

        assertEquals("1", json.getEstatus());
        assertEquals("a;b", json.getImageURL());
        assertEquals("http://x", json.getLinkUrl());
        // After a full read the flag is false, and it is left true when a key is missing, as the
        // next test shows.
        assertFalse(json.parsingComplete);
    }

    @Test
    public void aMissingKeyKeepsTheKeysReadBeforeItAndLeavesTheParseUndone() {
        HandleJSON json = new HandleJSON("{\"status\":\"1\",\"link_url\":\"http://x\"}");
        json.readAndParseJSON();

        assertEquals("1", json.getEstatus());
        // image_url is absent, so it stays null, and link_url, though present, also stays null
        // because reading stops at the first missing key.
        assertNull(json.getImageURL());
        assertNull(json.getLinkUrl());
        assertTrue(json.parsingComplete);
    }
}

package com.quasavex.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    public static class Item {
        final String title;

        public Item(JSONObject json) {
            title = json.optString("title");
        }

        public Item(String value) {
            title = value;
        }
    }

    @Test
    public void envelopeSuccessAndErrorCode() throws JSONException {
        assertTrue(JsonUtils.isSuccess("{\"status\":\"success\"}"));
        assertFalse(JsonUtils.isSuccess("{\"status\":\"error\",\"errorCode\":1201}"));
        assertEquals(1201, JsonUtils.getErrorCode("{\"status\":\"error\",\"errorCode\":1201}"));
        assertEquals(JsonUtils.UNKNOWN_ERROR, JsonUtils.getErrorCode("{\"status\":\"error\"}"));
        assertEquals(JsonUtils.UNKNOWN_ERROR, JsonUtils.getErrorCode("<html>502</html>"));
    }

    @Test(expected = JSONException.class)
    public void aReplyThatIsNotJsonThrows() throws JSONException {
        JsonUtils.isSuccess("<html>502</html>");
    }

    @Test
    public void listsTakeArraysOrOneObjectAndObjectsWalkToPlainValues() throws Exception {
        JSONObject many = new JSONObject("{\"media\":{\"medium\":[{\"title\":\"a\"},{\"title\":\"b\"}]}}");
        List<Item> items = JsonUtils.parseList(many, Item.class, "media", "medium");
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).title);

        JSONObject one = new JSONObject("{\"media\":{\"medium\":{\"title\":\"only\"}}}");
        assertEquals("only", JsonUtils.parseList(one, Item.class, "media", "medium").get(0).title);
        assertEquals(0, JsonUtils.parseList(new JSONObject("{\"media\":{}}"), Item.class, "media", "medium").size());
        assertNull(JsonUtils.parseList(new JSONObject("{\"status\":\"error\"}"), Item.class, "media", "medium"));

        JSONObject score = new JSONObject("{\"extra\":{\"score\":20}}");
        assertEquals("20", JsonUtils.parseObject(score, Item.class, "extra", "score").title);
        assertEquals("", JsonUtils.optString(new JSONObject("{\"url\":null}"), "url"));
    }
}

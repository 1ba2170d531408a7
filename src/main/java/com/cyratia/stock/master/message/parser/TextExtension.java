/*
 * Chat body for a text message. toJSon sends only content and leaves the send and load states
 * local. The Parser reads a whole packet JSON into a Packet with a TextExtension body. As a
 * ChatExtension, it can get a receipt from Packet.getReceipt.
 */
package com.cyratia.stock.master.message.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class TextExtension extends ChatExtension
{
    private static final long serialVersionUID = -765904659258659834L;

    public static final String SPACE_NAME = "text";

    public String content;

    @Override
    public String getSpaceName()
    {
        return SPACE_NAME;
    }

    @Override
    public JSONObject toJSon() throws JSONException
    {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", content);
        return jsonObject;
    }

    public static class Parser implements JSonParser
    {

        @Override
        public Packet<TextExtension> getPacket(final String json) throws JSONException
        {
            final Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<Packet<TextExtension>>() {
            }.getType());
        }

    }
}

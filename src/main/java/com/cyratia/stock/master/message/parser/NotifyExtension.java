/*
 * Body of a notify packet with a numeric type, content, an extend string, a read flag and a
 * creation time. Unlike the chat bodies, toJSon writes every field, so the Parser reads back the
 * same keys that are sent.
 */
package com.cyratia.stock.master.message.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyExtension implements PacketExtension
{
    private static final long serialVersionUID = -765904659258659854L;

    public static final String SPACE_NAME = "notify";

    /**
     * This type belongs to the body. It is separate from the packet's type, which Packet.toJSon
     * sets to "notify".
     */
    public int type;
    public String content;
    public String extend;
    public int is_read;
    public long createtime;

    @Override
    public String getSpaceName()
    {
        return SPACE_NAME;
    }

    @Override
    public JSONObject toJSon() throws JSONException
    {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("content", content);
        jsonObject.put("extend", extend);
        jsonObject.put("is_read", is_read);
        jsonObject.put("createtime", createtime);
        return jsonObject;
    }

    public static class Parser implements JSonParser
    {

        @Override
        public Packet<NotifyExtension> getPacket(final String json) throws JSONException
        {
            final Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<Packet<NotifyExtension>>() {
            }.getType());
        }

    }
}

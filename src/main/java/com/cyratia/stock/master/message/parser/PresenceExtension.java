/*
 * Body of a presence packet with one state string, meant to be online, away or offline. toJSon
 * writes only that state. The Parser reads a whole packet JSON into a Packet with a
 * PresenceExtension body.
 */
package com.cyratia.stock.master.message.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class PresenceExtension implements PacketExtension
{
    private static final long serialVersionUID = -765904659258659838L;

    public static final String SPACE_NAME = "presence";

    public static final String STATE_ONLINE = "online";
    public static final String STATE_AWAY = "away";
    public static final String STATE_OFFLINE = "offline";

    public String state;

    @Override
    public String getSpaceName()
    {
        return SPACE_NAME;
    }

    @Override
    public JSONObject toJSon() throws JSONException
    {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("state", state);
        return jsonObject;
    }

    public static class Parser implements JSonParser
    {

        @Override
        public Packet<PresenceExtension> getPacket(final String json) throws JSONException
        {
            final Gson gson = new Gson();
            // Gson fills state by field name, and a missing key leaves it null.
            return gson.fromJson(json, new TypeToken<Packet<PresenceExtension>>() {
            }.getType());
        }
    }
}

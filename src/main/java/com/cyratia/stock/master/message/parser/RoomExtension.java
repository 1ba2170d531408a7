/*
 * Body of a room packet naming a room and an action, join or leave. toJSon writes roomId and
 * action. The Parser reads a whole packet JSON into a Packet with a RoomExtension body.
 */
package com.cyratia.stock.master.message.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomExtension implements PacketExtension
{
    private static final long serialVersionUID = -765904659258659846L;

    public static final String SPACE_NAME = "room";

    public static final String ACTION_JOIN = "join";
    public static final String ACTION_LEAVE = "leave";

    public String roomId;
    /**
     * Any string is sent as given; join and leave are the only values named here.
     */
    public String action;

    @Override
    public String getSpaceName()
    {
        return SPACE_NAME;
    }

    @Override
    public JSONObject toJSon() throws JSONException
    {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("roomId", roomId);
        jsonObject.put("action", action);
        return jsonObject;
    }

    public static class Parser implements JSonParser
    {

        @Override
        public Packet<RoomExtension> getPacket(final String json) throws JSONException
        {
            final Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<Packet<RoomExtension>>() {
            }.getType());
        }

    }
}

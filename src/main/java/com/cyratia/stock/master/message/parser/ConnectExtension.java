/*
 * Body of a connect packet holding one state string, meant to be request, ok or error. toJSon
 * writes only that state. The nested Parser reads a whole packet JSON into a Packet with a
 * ConnectExtension body.
 */
package com.cyratia.stock.master.message.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectExtension implements PacketExtension
{
    private static final long serialVersionUID = -765904659258659838L;

    public static final String SPACE_NAME = "connect";

    public static final String STATE_REQUEST = "request";
    public static final String STATE_OK = "ok";
    public static final String STATE_ERROR = "error";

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
        public Packet<ConnectExtension> getPacket(final String json) throws JSONException
        {
            final Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic argument, so Gson builds a
            // ConnectExtension body instead of a map.
            return gson.fromJson(json, new TypeToken<Packet<ConnectExtension>>() {
            }.getType());
        }

    }
}

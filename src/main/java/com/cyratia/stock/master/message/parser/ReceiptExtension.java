/*
 * Empty body for receipts, such as those built by Packet.getReceipt. The packet's id, from and to
 * carry the meaning, so the body has no fields.
 */
package com.cyratia.stock.master.message.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptExtension implements PacketExtension
{
    private static final long serialVersionUID = -765904659258659846L;

    public static final String SPACE_NAME = "receipt";

    @Override
    public String getSpaceName()
    {
        return SPACE_NAME;
    }

    @Override
    public JSONObject toJSon() throws JSONException
    {
        // A new empty object is made on each call, so a receipt always goes out with "body": {}.
        return new JSONObject();
    }

    public static class Parser implements JSonParser
    {

        @Override
        public Packet<ReceiptExtension> getPacket(final String json) throws JSONException
        {
            final Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<Packet<ReceiptExtension>>() {
            }.getType());
        }

    }
}

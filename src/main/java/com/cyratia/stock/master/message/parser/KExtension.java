/*
 * Chat body for OHLC data of one symbol. toJSon sends only symbol, start, end and type, where type
 * is one of d, w, m or y. The data list, prices, percent and stock name are filled only when the
 * Parser reads a packet with Gson.
 */
package com.cyratia.stock.master.message.parser;

import com.android.futures.entity.OHLCEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KExtension extends ChatExtension
{
    private static final long serialVersionUID = -765904659258659837L;

    public static final String SPACE_NAME = "k";

    public static final String TYPE_DAY = "d";
    public static final String TYPE_WEEK = "w";
    public static final String TYPE_MONTH = "m";
    public static final String TYPE_YEAR = "y";

    public String symbol;
    public ArrayList<OHLCEntity> data;
    public long start;
    public long end;
    public String type;
    public float yesterdayClose;
    public float current;
    public float percent;
    public String stockname;

    @Override
    public String getSpaceName()
    {
        return SPACE_NAME;
    }

    @Override
    public JSONObject toJSon() throws JSONException
    {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("symbol", symbol);
        jsonObject.put("start", start);
        jsonObject.put("end", end);
        jsonObject.put("type", type);
        // The send and load states from ChatExtension are not written, so they stay local to this
        // object.
        return jsonObject;
    }

    public static class Parser implements JSonParser
    {

        @Override
        public Packet<KExtension> getPacket(final String json) throws JSONException
        {
            final Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<Packet<KExtension>>() {
            }.getType());
        }

    }
}

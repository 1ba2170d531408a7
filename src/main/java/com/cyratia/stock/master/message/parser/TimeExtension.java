/*
 * Chat body for time data of one symbol. toJSon sends only symbol and date. The TimesEntity list,
 * prices, percent and stock name are filled only when the Parser reads a packet with Gson, and the
 * send and load states stay local.
 */
package com.cyratia.stock.master.message.parser;

import com.android.futures.entity.TimesEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeExtension extends ChatExtension
{
    private static final long serialVersionUID = -765904659258659836L;

    public static final String SPACE_NAME = "time";

    public String symbol;
    public ArrayList<TimesEntity> data;
    /**
     * Kept as a long and sent as a JSON number, which Gson reads back into this field.
     */
    public long date;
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
        jsonObject.put("date", date);
        return jsonObject;
    }

    public static class Parser implements JSonParser
    {

        @Override
        public Packet<TimeExtension> getPacket(final String json) throws JSONException
        {
            final Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<Packet<TimeExtension>>() {
            }.getType());
        }

    }
}

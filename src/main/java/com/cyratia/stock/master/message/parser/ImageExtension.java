/*
 * Chat body for an image, sent as just its URL. The bitmap is kept only on this side and is never
 * written by toJSon. The Parser reads a whole packet JSON into a Packet with an ImageExtension
 * body.
 */
package com.cyratia.stock.master.message.parser;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageExtension extends ChatExtension
{
    private static final long serialVersionUID = -765904659258659835L;

    public static final String SPACE_NAME = "image";

    /**
     * 图片的上传和下载状态
     */
    public static final int STATE_UPLOADING = 1;
    /**
     * Upload and download codes run from 1 to 5, so they never clash with the send and load codes
     * in IChatAble.
     */
    public static final int STATE_UPLOADED = 2;
    public static final int STATE_UPLOAD_FAILURE = 3;
    public static final int STATE_DOWNLOADING = 4;
    public static final int STATE_DOWNLOADED = 5;

    public String url;
    public Bitmap bitmap;

    @Override
    public String getSpaceName()
    {
        return SPACE_NAME;
    }

    @Override
    public JSONObject toJSon() throws JSONException
    {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);
        return jsonObject;
    }

    public static class Parser implements JSonParser
    {

        @Override
        public Packet<ImageExtension> getPacket(final String json) throws JSONException
        {
            final Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<Packet<ImageExtension>>() {
            }.getType());
        }

    }
}

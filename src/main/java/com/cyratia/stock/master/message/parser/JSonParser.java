/*
 * Turns one packet JSON string into a Packet with a typed body.
 */
package com.cyratia.stock.master.message.parser;

import org.json.JSONException;

/**
 * Json解析器
 */
public interface JSonParser
{
    Packet<?> getPacket(String json) throws JSONException;
}

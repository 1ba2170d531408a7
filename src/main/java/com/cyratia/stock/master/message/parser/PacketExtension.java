/*
 * Contract for packet bodies: the namespace becomes the packet's type, and toJSon gives the object
 * that Packet.toJSon puts under "body".
 */
package com.cyratia.stock.master.message.parser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface PacketExtension extends Serializable
{
    public static final long serialVersionUID = -2284596407818344150L;

    /**
     * 获取之间的命名空间
     *
     * @return 命名空间
     */
    public abstract String getSpaceName();

    public abstract JSONObject toJSon() throws JSONException;
}

/*
 * Envelope for every message: sender, receiver, session, timestamp and a typed body. toJSon gives
 * the packet an id if it has none and takes the type from the body's namespace. The Parser classes
 * read the same shape back with Gson.
 */
package com.cyratia.stock.master.message.parser;

import com.cyratia.stock.master.message.crypto.TextFormatter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条数据包，body 为具体的扩展内容
 * @param <T> 扩展内容的类型
 */
public class Packet<T extends PacketExtension> implements Serializable
{
    private static final long serialVersionUID = -9056417472670605061L;

    private static long longId = 0;

    public long __id;

    /**
     * 消息的唯一标识
     */
    private String id;

    /**
     * 发送者
     */
    public String from;

    /**
     * 接受者
     */
    public String to;

    /**
     * 会话id
     */
    public String session;

    /**
     * 时间戳，精确到毫秒
     */
    public long time;

    /**
     * 类型
     */
    public String type;

    /**
     * 内容
     */
    public T body;

    private static String prefix = TextFormatter.randomText(5) + "-";

    /**
     * 为这个数据包生成唯一id
     *
     * @return 这个数据包的唯一id
     */
    public synchronized static String nextID()
    {
        // Synchronized so no two packets share a counter value. With prefix P-, successive calls
        // give P-0, P-1, P-2.
        return prefix + Long.toString(longId++);
    }

    /**
     * 获得这个数据包的唯一id
     *
     * @return 这个数据包的唯一id
     */
    public String getPacketID()
    {
        // A packet read by Gson keeps its received id; otherwise an id is made on first use and
        // kept.
        if (id == null)
        {
            id = nextID();
        }
        return id;
    }

    /**
     * 得到这个消息的回执
     *
     * @return 回执的消息
     */
    public Packet<ReceiptExtension> getReceipt()
    {
        if (!(body instanceof ChatExtension))
        {
            throw new IllegalStateException("该类型不可以获得回执");
        }

        final Packet<ReceiptExtension> packet = new Packet<ReceiptExtension>();
        packet.body = new ReceiptExtension();
        packet.type = "receipt";
        // The receipt carries the original id, with from and to swapped. If the original had no
        // id, the receipt gets a new one when serialized.
        packet.id = id;
        packet.from = to;
        packet.to = from;
        packet.session = session;
        packet.time = System.currentTimeMillis();
        return packet;
    }

    public String toJSon() throws JSONException
    {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", getPacketID());
        jsonObject.put("from", from);
        jsonObject.put("to", to);
        jsonObject.put("time", time);
        jsonObject.put("session", session);
        // type always comes from the body, replacing the type field. A null body fails here.
        jsonObject.put("type", body.getSpaceName());
        jsonObject.put("body", body.toJSon());
        return jsonObject.toString();
    }
}

package com.cyratia.stock.master.message.parser;

/**
 * 只有实现了该接口，才可以获得回执
 */
public abstract class ChatExtension implements IChatAble, PacketExtension
{
    /**
     * 发送的状态
     */
    public int state;

    /**
     * 载入的状态
     */
    public int load_state;
}

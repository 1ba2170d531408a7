/*
 * Unchecked exception for packets that cannot be parsed. It can be built from a message, a cause,
 * or both.
 */
package com.cyratia.stock.master.message.parser;

/**
 * 无法解析的数据包
 */
public class CannotParserException extends RuntimeException
{
    private static final long serialVersionUID = -6655136160516392912L;

    public CannotParserException(final String message)
    {
        super(message);
    }

    public CannotParserException(final String message, final Throwable cause)
    {
        super(message, cause);
    }

    public CannotParserException(final Throwable cause)
    {
        super(cause);
    }
}

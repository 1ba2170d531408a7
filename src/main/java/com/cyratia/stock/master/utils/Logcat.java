/*
 * Logging entry points: d, e and v overloads for primitives, Strings, Objects and Throwables.
 * Every body is empty, so each call returns at once and writes nothing, though the caller still
 * evaluates its arguments.
 */
package com.cyratia.stock.master.utils;

public class Logcat
{
	public static final String LOG_TAG="AppLog.utils";

	/**
	 * Called for error messages such as the empty server response in AppPayUtils; it produces no
	 * output.
	 */
	public static void e(String msg){
	}

	public static void e(String msg,Throwable tr){
	}

	/**
	 * One overload per primitive lets calls resolve without boxing; d(result.length) picks d(int)
	 * and d(file.length()) picks d(long).
	 */
	public static void d(byte value,Throwable tr)
	{
	}
	public static void d(byte value)
	{
	}
	public static void d(boolean value,Throwable tr)
	{
	}

	public static void d(boolean value)
	{
	}

	public static void d(long value,Throwable tr)
	{
	}

	public static void d(long value)
	{
	}
	public static void d(double value,Throwable tr)
	{
	}
	public static void d(double value)
	{
	}
	public static void d(float value,Throwable tr)
	{
	}
	public static void d(float value)
	{
	}

	public static void d(int value,Throwable tr)
	{
	}
	
	public static void d(int value)
	{
	}
	public static void d(char value,Throwable tr)
	{
	}
	public static void d(char value)
	{
	}
	public static void d(short value,Throwable tr)
	{
	}
	public static void d(short value)
	{
	}

	public static void d(String msg,byte value,Throwable tr)
	{
	}
	public static void d(String msg,byte value)
	{
	}
	public static void d(String msg,boolean value,Throwable tr)
	{
	}
	public static void d(String msg,boolean value)
	{
	}
	
	public static void d(String msg, int value,Throwable tr)
	{
	}
	
	public static void d(String msg,int value)
	{
	}

	public static void d(String msg,char value,Throwable tr)
	{
	}
	public static void d(String msg,char value)
	{
	}
	public static void d(String msg,short value,Throwable tr)
	{
	}

	public static void d(String msg,short value)
	{
	}

	public static void d(String msg,long value,Throwable tr)
	{
	}
	
	public static void d(String msg,long value)
	{
	}

	public static void d(String msg,float value,Throwable tr)
	{
	}
	
	public static void d(String msg,float value)
	{
	}

	public static void d(String msg,double value,Throwable tr)
	{
	}
	
	public static void d(String msg,double value)
	{
	}

	/**
	 * A String value makes d(msg, value) resolve to the String overload below, as the more
	 * specific type; other objects land here.
	 */
	public static void d(String msg, Object value,Throwable tr)
	{
	}
	public static void d(String msg,Object value)
	{
	}

	public static void d(String msg, String value,Throwable tr)
	{
	}
	public static void d(String msg,String value)
	{
	}
	
	/**
	 * A String with a Throwable resolves here rather than to d(Object, Throwable), because String
	 * is more specific.
	 */
	public static void d(String message,Throwable tr)
	{
	}

	public static void d(Object value,Throwable tr)
	{
	}
	/**
	 * A lone String resolves here, since there is no d(String); the concatenation in AppPayUtils'
	 * handler is still built before this empty call.
	 */
	public static void d(Object obj)
	{
	}

	/**
	 * v mirrors d and e for verbose messages and is empty as well.
	 */
	public static void v(String message,Throwable tr)
	{
	}

	public static void v(String msg){
	}

}

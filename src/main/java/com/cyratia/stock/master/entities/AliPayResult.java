/*
 * Wraps a string map of payment-result entries and exposes its memo, result and resultStatus
 * values through getters reading those keys.
 */
package com.cyratia.stock.master.entities;

import java.util.Map;

public class AliPayResult {
	private Map<String,String> msg;
	
	public AliPayResult(Map<String, String> result) {
		this.msg = result;
	}
	
	public String getMemo() {
		return msg.get("memo");
	}
	public String getResult() {
		return msg.get("result");
	}
	public String getResultStatus() {
		return msg.get("resultStatus");
	}
	
	
}

/*
 * Callback that receives each parsed packet together with the raw JSON it came from.
 */
package com.cyratia.stock.master.message;

import com.cyratia.stock.master.message.parser.Packet;

public interface PacketListener {
	void onPacket(Packet pkt, String rawJson);
}

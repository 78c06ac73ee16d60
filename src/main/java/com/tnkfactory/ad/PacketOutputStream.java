package com.tnkfactory.ad;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * The stream a packet is written to.
 */
class PacketOutputStream extends ObjectOutputStream {
	/**
	 * The ObjectOutputStream constructor writes the stream header at once.
	 */
	PacketOutputStream(OutputStream out) throws IOException {
		super(out);
	}
}

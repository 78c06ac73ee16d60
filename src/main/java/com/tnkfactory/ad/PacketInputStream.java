package com.tnkfactory.ad;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * The stream a packet is read from.
 */
class PacketInputStream extends ObjectInputStream {
	/**
	 * The ObjectInputStream constructor reads the stream header, so it can block until the other
	 * side writes.
	 */
	PacketInputStream(InputStream in) throws IOException {
		super(in);
	}
}

/*
 * Holds one protocol packet as a header map and a message list and moves it whole through Java
 * object streams; writeExternal and readExternal work as a pair, each handling exactly two
 * objects, headers first, then messages.
 */
package com.tnkfactory.ad;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One packet of the protocol: headers (name to value) and a list of messages.
 */
class PacketParcel {
	private Map<String, Object> headers = new HashMap<String, Object>();
	private List<Object> messages = new ArrayList<Object>();

	public void putHeader(String name, Object value) {
		headers.put(name, value);
	}

	public Object getHeader(String name) {
		return headers.get(name);
	}

	/**
	 * Gives 0 both for a missing header and for one that isn't a Number, so a 0 here can't tell
	 * those cases apart.
	 */
	public int getIntHeader(String name) {
		Object value = headers.get(name);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public void addMessage(Object message) {
		messages.add(message);
	}

	/**
	 * The first message, or null when there is none.
	 */
	public Object getMessage() {
		return messages.isEmpty() ? null : messages.get(0);
	}

	/**
	 * Returns the live list, so changes made through it change this packet.
	 */
	public List<Object> getMessages() {
		return messages;
	}

	public void writeExternal(PacketOutputStream out) throws IOException {
		out.writeObject(headers);
		out.writeObject(messages);
		out.flush();
	}

	@SuppressWarnings("unchecked")
	public void readExternal(PacketInputStream in) throws IOException, ClassNotFoundException {
		// Replaces both collections with what the stream holds, read in the order writeExternal
		// wrote them.
		headers = (Map<String, Object>) in.readObject();
		messages = (List<Object>) in.readObject();
	}
}

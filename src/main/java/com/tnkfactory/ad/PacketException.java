package com.tnkfactory.ad;

/**
 * A packet call that failed, or an error reply of the server.
 */
class PacketException extends RuntimeException {
	/**
	 * Unchecked, so methods that throw it need not declare it.
	 */
	private static final long serialVersionUID = 1L;

	PacketException(String message) {
		super(message);
	}

	PacketException(String message, Throwable cause) {
		super(message, cause);
	}
}

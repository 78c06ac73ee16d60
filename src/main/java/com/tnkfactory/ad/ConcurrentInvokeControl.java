package com.tnkfactory.ad;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the packet calls under way, so that a second identical call is skipped.
 */
class ConcurrentInvokeControl {
	/**
	 * Keys are "service.operation", so calls that differ only in their arguments count as the same
	 * call.
	 */
	private final Set<String> invoking = new HashSet<String>();

	public synchronized boolean checkInvoke(String serviceName, String operationName) {
		return invoking.contains(serviceName + "." + operationName);
	}

	public synchronized void markInvoke(String serviceName, String operationName) {
		// Marking a key already marked changes nothing, and a single clear releases it.
		invoking.add(serviceName + "." + operationName);
	}

	public synchronized void clearInvoke(String serviceName, String operationName) {
		invoking.remove(serviceName + "." + operationName);
	}
}

package com.ol.alquran.terbaru;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Tells whether the device has a network to download over: some interface other than loopback is
 * up.
 */
final class ConnectivityChecker {
	private ConnectivityChecker() {
	}

	static boolean isConnected() {
		try {
			for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (network.isUp() && !network.isLoopback()) {
					return true;
				}
			}
		}
		catch (SocketException e) {
			// No interfaces to ask
		}
		return false;
	}
}

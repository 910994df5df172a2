/*
 * Returns the constant's built-in text; no Android resources are read.
 */
package com.zentero.qcoinpay;

final class ResLoader {
	private ResLoader() {
	}

	static String getString(StringKey key) {
		return key.text;
	}
}

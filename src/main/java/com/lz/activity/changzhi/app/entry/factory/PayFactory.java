/*
 * An eager singleton with no state and no methods besides getInstance.
 */
package com.lz.activity.changzhi.app.entry.factory;

public class PayFactory {

	private static PayFactory instance = new PayFactory();

	private PayFactory() {
	}

	public static PayFactory getInstance() {
		return instance;
	}

}

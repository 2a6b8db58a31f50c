/*
 * Offers a static writeToFile(String) whose body performs no action.
 */
package com.application.sportscapping.inappbillingutil;

public class Utils {

	public static void writeToFile(String string) {
	}
}

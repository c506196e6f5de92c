/*
 * Contract for objects that release their resources when dispose is called.
 */
package com.alvovel.mobile.util;

public interface Disposable {
	public void dispose();
}

/*
 * Single-method callback passed to GmpSdk.showUserAgree for the agreement dialog to call.
 */
package com.RALVONO;

public interface AgreeListener {
	public void onAgree();
}

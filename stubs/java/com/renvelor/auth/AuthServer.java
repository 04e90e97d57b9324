/*
 * Stand-in for the maker's authorisation server, which can't be had: it always refuses.
 */
package com.renvelor.auth;

public class AuthServer {

	public static boolean isAuthorised(String deviceHash) {
		return false;
	}
}

// Stand-in for Firebase's instance id: the push service needs Google's servers and a project
// config. It makes one token for this install and hands it out.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static FirebaseInstanceId instance;
	private final String token = UUID.randomUUID().toString();

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) instance = new FirebaseInstanceId();
		return instance;
	}

	/**
	 * Never null here, unlike Firebase before its token exists.
	 */
	public String getToken() {
		return token;
	}
}

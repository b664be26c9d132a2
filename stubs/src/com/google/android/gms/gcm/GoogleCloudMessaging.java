/*
 * Stand-in for the push messaging service of Google Play services, which cannot be reached from
 * here: register answers with a registration id of its own making.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final String packageName;

	private GoogleCloudMessaging(Context context) {
		packageName = context.getPackageName();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		return UUID.nameUUIDFromBytes((packageName + senderIds[0]).getBytes("UTF-8")) + ":"
				+ UUID.randomUUID();
	}
}

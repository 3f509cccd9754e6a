// Stand-in for Action of Google's app-indexing API: the type, title and URIs of one action.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
	public static final String TYPE_VIEW = "http://schema.org/ViewAction";
	private final String text;

	private Action(String text) {
		this.text = text;
	}

	public static Action newAction(String type, String title, Uri webUri, Uri appUri) {
		return new Action(type + " " + title + " " + webUri + " " + appUri);
	}

	@Override
	public String toString() {
		return text;
	}
}

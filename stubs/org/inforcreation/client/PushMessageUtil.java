// Stand-in for the push client SDK's PushMessageUtil (org.inforcreation.client).
// Notification URI format: the article id is the query parameter id= if present (e.g. changzhi://article?id=123),
// otherwise the last path segment (e.g. changzhi://article/123); null for a null or empty URI.
package org.inforcreation.client;

public class PushMessageUtil {

	public static String getArticleId(String notificationUri) {
		if (notificationUri == null || notificationUri.length() == 0) {
			return null;
		}
		String uri = notificationUri;
		int fragment = uri.indexOf('#');
		if (fragment >= 0) {
			uri = uri.substring(0, fragment);
		}
		int query = uri.indexOf('?');
		if (query >= 0) {
			for (String pair : uri.substring(query + 1).split("&")) {
				if (pair.startsWith("id=")) {
					return pair.substring(3);
				}
			}
			uri = uri.substring(0, query);
		}
		while (uri.endsWith("/")) {
			uri = uri.substring(0, uri.length() - 1);
		}
		return uri.substring(uri.lastIndexOf('/') + 1);
	}
}

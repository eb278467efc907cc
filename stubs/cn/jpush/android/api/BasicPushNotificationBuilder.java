// Stand-in for the push library's notification style (cn.jpush.android.api): the icon and flags
// that the app's receiver uses for a pushed notification.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;

	public BasicPushNotificationBuilder(Context context) {
	}
}

// Stand-in for JPush (push service, not served by Maven Central). No push server is reachable:
// the alias, tags and channel the app sets are only kept in this process.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the channel, alias and tags only in static fields of this process, and ignores the
 * sequence argument; no result is reported back for any alias or tag call. setTags replaces the
 * whole set, deleteTags removes only the given tags, and getTags returns the live set.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    static boolean debugMode;
    static boolean initialized;
    static String channel;
    static String alias;
    static final Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setChannel(Context context, String channelName) {
        channel = channelName;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> oldTags) {
        tags.removeAll(oldTags);
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }
}

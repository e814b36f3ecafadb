/*
 * Holds the notification hub name and its listen connection string as public, non-final static
 * fields.
 */
package no.dorlelia.providers;

public class PushConfig {
    public static String HubName = "YOUR_NOTIFICATION_HUB_NAME";
    public static String HubListenConnectionString = "Endpoint=sb://YOUR_NAMESPACE.servicebus.windows.net/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
}

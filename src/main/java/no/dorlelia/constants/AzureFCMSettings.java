/*
 * Connection settings for an Azure notification hub and the Firebase Cloud Messaging sender, kept
 * as mutable statics rather than final constants.
 */
package no.dorlelia.constants;

public class AzureFCMSettings {
    public static String Azure_HubName = "Sample_Notification_Hub";
    public static String Azure_HubListenConnectionString = "Endpoint=sb://sample-notification-test.servicebus.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>";
    public static String FCM_SenderId = "<FCM_SENDER_ID>";
}

package com.dranefen.taxiscootrafunconductor;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Handles GCM intents handed over by GcmBroadcastReceiver. Every notification uses
 * NOTIFICATION_ID, so each one replaces the last.
 */
public class GcmIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    static final String TAG = "GCMDemo";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // With empty extras nothing is posted, but the wake lock is still released below.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; any other message
             * types are ignored.
             **/
            if (GoogleCloudMessaging.
                    MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " +
                        extras.toString());
            // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Post notification of received message.
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // A regular message must carry a "message" extra.
                sendNotification(extras.get("message").toString());
                Log.i(TAG, "Received: " + extras.get("message").toString());
            }
        }
        // Releases the wake lock the receiver took. It must run once for every intent handled.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
    	String mensaje = "";
		
    	try {
			// The two replaces run after decoding. For example, "%2527" decodes to "%27" and then
			// becomes "'". If the encoding is unsupported, mensaje stays "".
			mensaje = URLDecoder.decode(msg, "UTF-8").replace("%27", "'").replace("%22", "\"");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// Text that is not URL-encoded, such as a bare "%", is shown as it came.
			mensaje = msg;
		}

    	
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent = new Intent(this, Main.class);
        // SINGLE_TOP reuses a Main already on top instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Request code 0 and flags 0 give every notification the same PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, 0);
        
    	Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.logoutaxi);

        // setLights uses ARGB 0xFF0000FF, on 500 ms and off 500 ms. The vibrate pattern is wait
        // 500, buzz 500, pause 500, buzz 500.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext())
        								.setAutoCancel(true)
                                        .setSound(alarmSound)
                                        .setLights(0xFF0000FF, 500, 500)
                                        .setVibrate(new long[] { 500, 500, 500, 500})
                                        .setSmallIcon(R.drawable.ic_launcher)
                                        .setLargeIcon(largeIcon);
        
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();

		bigText.setBigContentTitle(getString(R.string.utaxiMensaje01));
		bigText.bigText(mensaje);
		bigText.setSummaryText(getString(R.string.utaxiMensaje03));
		
		mBuilder.setStyle(bigText);
        
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}

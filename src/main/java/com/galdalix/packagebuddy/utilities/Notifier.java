package com.galdalix.packagebuddy.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.galdalix.packagebuddy.Main;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddypro.R;

import java.util.Calendar;

public class Notifier {

    public static void sendNotification(Context context, String ticker, String detail, int notifyID, boolean isDelivered, int packageID) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final int notifyStylePref = Integer.parseInt(prefs.getString(Variables.NOTIFY_STYLE_PREF, "0"));
        final boolean notifyVibratePref = prefs.getBoolean(Variables.NOTIFY_VIBRATE_PREF, false);
        // Only send a notification when there is a message to show
        if(!detail.equals("")) {
            // Define all of the objects we need to create a notification: Notification manager obj, Notification obj, caption String, Intent obj, PendingIntent obj
            final NotificationManager notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            final String title = "Package Buddy: Status Updates";
            final Notification notification = new Notification();
            notification.icon = R.drawable.ic_notification;
            notification.tickerText = title;
            notification.when = System.currentTimeMillis();
            final Intent notificationIntent = new Intent(context, Main.class);
            // Declare the "show package" intent parameters, if necessary
            if(isDelivered) {
                notificationIntent.putExtra(Variables.PKG_NAME + ".showPackage", true);
                notificationIntent.putExtra(Variables.PKG_NAME + ".selectedPackageID", packageID);
                notificationIntent.setAction(Variables.PKG_NAME + ".show");
            }
            final PendingIntent contentIntent = PendingIntent.getActivity(context, notifyID, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            notification.setLatestEventInfo(context, ticker, detail, contentIntent);
            // Set flashing light parameters
            notification.ledOnMS = 200;
            notification.ledOffMS = 1000;
            notification.ledARGB = 0x000000FF;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Add an LED flash to notification style 0 (Sound + Vibrate) and 1 (Vibrate only)
            if(notifyStylePref == 0 || notifyStylePref == 1)
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            // Flag the notification as ongoing if vibration is enabled in settings
            if(notifyVibratePref)
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // Check if the user is currently in their "Quiet Time" if they have the preference set
            boolean inQuietTime = false;
            if(prefs.getBoolean(Variables.QUIET_PREF, false)) {
                Calendar calendar = Calendar.getInstance();
                // Get current hour (24-h)
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // Get preferences for quiet time
                int qStart = Integer.parseInt(prefs.getString(Variables.QUIET_START_PREF, "22"));
                int qEnd = Integer.parseInt(prefs.getString(Variables.QUIET_END_PREF, "8"));
                // A period within one day (1 to 6) is quiet from its start to its end hour; one
                // across midnight (22 to 8) is quiet at every hour but those between end and start.
                if(qStart <= qEnd ? hour < qStart || hour > qEnd : hour > qEnd && hour < qStart) {
                    inQuietTime = false;
                } else {
                    inQuietTime = true;
                }
            }
            // Add the sound for notification styles 0 and 2 when not in quiet time
            if(!inQuietTime && (notifyStylePref == 0 || notifyStylePref == 2)) {
                // Specify the chosen custom notification sound
                notification.sound = Uri.parse(prefs.getString(Variables.NOTIFY_SOUND_PREF, "content://settings/system/notification_sound"));
            }
            // Set the vibrate pattern for notification styles 0 and 1 when not in quiet time
            final long[] vibPattern = {200, 500, 200, 500};
            if(!inQuietTime && (notifyStylePref == 0 || notifyStylePref == 1))
                notification.vibrate = vibPattern;
            // Send notification
            notifyMgr.notify(notifyID, notification);
        }
    }
}

/*
 * Listens for posted notifications and forwards each one as an in-app broadcast that
 * AllBroadCastReceiver turns into flashes. onCreate registers a single receiver instance for a
 * custom action and onDestroy unregisters it, so flashing works only while the listener service is
 * alive. Each posted notification's package name is mapped to an int code. Unless its id is on a
 * small block list, that code is sent as the NotificationCode extra.
 */
package com.jaldemex.flashnotification;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
@SuppressLint("OverrideAbstract")
public class NotificationService extends NotificationListenerService {

    /**
     * These values must match the cases in AllBroadCastReceiver.notificationBlinking; unlisted
     * packages get 99, which has no case there.
     */
    static final class InterceptedNotificationCode {
        static final int FACEBOOK_CODE = 11;
        static final int WHATSAPP_CODE = 22;
        static final int INSTAGRAM_CODE = 33;
        static final int GMAIL_CODE= 44;
        static final int IMO_CODE= 55;
        static final int MESSAGE_CODE= 66;
        static final int PHONE_CODE= 77;
        static final int Messanger_CODE= 88;

    }

    /**
     * Each entry is compared by exact string equality against the posting app's package name.
     */
    static final class PackagesNames {
        static String FACEBOOK_PACKAGE_NAME="com.facebook.katana";
        static String WHATSAPP_PACKAGE_NAME="com.whatsapp";
        static String INSTAGRAM_PACKAGE_NAME="com.instagram.android";
        static String  GMAIL_PACKAGE_NAME="com.google.android.gm";
        static String  IMO_PACKAGE_NAME="com.imo.android.imoim";
        static String  MESSAGE_PACKAGE_NAME="com.google.android.apps.messaging";
        static String  PHONE_PACKAGE_NAME="com.google.android.dialer";
        static String MESSANGER_PACKAGE_NAME="com.facebook.orca";
    }
    /**
     * Final, so the same object given to registerReceiver is later passed to unregisterReceiver.
     */
    private final AllBroadCastReceiver allBroadCastReceiver = new AllBroadCastReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(allBroadCastReceiver);
    }

    @Override
    public void onDestroy() {
        unRegister(allBroadCastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Delegates to the listener base class, whose binder the system uses to deliver
        // notifications.
        return super.onBind(intent);
    }
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        int notificationCode = matchNotificationCode(sbn);

        final int[] blockNotification = {3, 14, 8, 20001,9};// notification ids that are not forwarded

        // Only the id is checked, not the package, so id 14 is dropped from any app while id 15 is
        // forwarded.
        if (sbn.getId() != blockNotification[1] && sbn.getId() != blockNotification[3]&& sbn.getId() != blockNotification[2] && sbn.getId() != blockNotification[0] && sbn.getId() != blockNotification[4] ) {
            // This action string must equal the filter in registerReceiver and the check in
            // AllBroadCastReceiver.doProcess.
            Intent intent = new Intent("android.service.notification.NotificationListenerService");
            intent.putExtra("NotificationCode", notificationCode);
            // Limits delivery to this app's own receivers.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    /**
     * The first match wins; any package not listed returns 99.
     */
    private int matchNotificationCode(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        if (packageName.equals(PackagesNames.FACEBOOK_PACKAGE_NAME )) {
            return (InterceptedNotificationCode.FACEBOOK_CODE);
        } else if (packageName.equals(PackagesNames.INSTAGRAM_PACKAGE_NAME)) {
            return (InterceptedNotificationCode.INSTAGRAM_CODE);
        } else if (packageName.equals(PackagesNames.WHATSAPP_PACKAGE_NAME )) {
            return (InterceptedNotificationCode.WHATSAPP_CODE);
        } else if (packageName.equals(PackagesNames.GMAIL_PACKAGE_NAME )) {
            return (InterceptedNotificationCode.GMAIL_CODE);
        }else if (packageName.equals(PackagesNames.IMO_PACKAGE_NAME )) {
            return (InterceptedNotificationCode.IMO_CODE);
        }
        else if (packageName.equals(PackagesNames.MESSAGE_PACKAGE_NAME )) {
            return (InterceptedNotificationCode.MESSAGE_CODE);
        }
        else if (packageName.equals(PackagesNames.PHONE_PACKAGE_NAME )) {
            return (InterceptedNotificationCode.PHONE_CODE);
        }else if (packageName.equals(PackagesNames.MESSANGER_PACKAGE_NAME )) {
            return (InterceptedNotificationCode.Messanger_CODE);
        }
        else {
            return (99);
        }
    }

    public void registerReceiver(BroadcastReceiver broadcastReceiver) {
        // Only intents with this action reach the receiver.
        registerReceiver(broadcastReceiver, new IntentFilter("android.service.notification.NotificationListenerService"));
    }
    public void unRegister(BroadcastReceiver broadcastReceiver){
        unregisterReceiver(broadcastReceiver);
    }
}

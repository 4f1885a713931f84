/*
 * Flashes the camera light in response to broadcasts. onReceive reads the current ringer mode and
 * goes on only if the matching static flag is set. doProcess then handles both phone-state and
 * notification intents. A ringing call starts a looping MyThread that blinks until the shared
 * MyThread.stop flag is raised when the call is answered or ends. A notification intent carries an
 * int code from NotificationService, and if that code's app flag is set the light pulses once or
 * twice on the receiver's own thread. lightOn and lightOff must run as a pair, because below API
 * 28 the opened camera is kept in a field between them.
 */
package com.jaldemex.flashnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

public class AllBroadCastReceiver extends BroadcastReceiver {
    /**
     * These flags are static, so every instance reads them, including the one NotificationService
     * registers; they default to false, so nothing flashes until code sets them.
     */
    static boolean silent;
    static boolean vibrate;
    /**
     * There is one static flag per notification code; notificationBlinking checks the one matching
     * the incoming code.
     */
    static boolean call, normal, facebook, messanger, PHONE, MESSAGING, whatsApp, INSTEGRAM, GMAIL, IMO;

    /**
     * lightOn opens this below API 28 and lightOff releases and clears it; it stays unused on
     * newer versions.
     */
    Camera camera;
    Thread myThread;

    private AudioManager audio;
    private boolean stop = false;

    private static final String SMS_RECEIVED ="android.provider.Telephony.SMS_RECEIVED";

    Context context;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored so lightOn and lightOff can reach system services; each broadcast overwrites it.
        this.context=context;

        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); //get the Audio Manager
        switch (audio.getRingerMode()) { // only react in the ringer modes enabled by the user
            case AudioManager.RINGER_MODE_NORMAL: {
                if(normal)
                    doProcess(intent);
                break;
            }
            case AudioManager.RINGER_MODE_SILENT: {
                if(silent) {
                    doProcess(intent);
                }
                break;
            }
            // Any other ringer mode value matches no case, so the intent is ignored.
            case AudioManager.RINGER_MODE_VIBRATE: {
                if(vibrate) {
                    doProcess(intent);
                }
                    break;
                }
            }
        }

    private void callBlinking(Intent intent) {
            // The action is compared first, so notification intents pass through untouched;
            // EXTRA_STATE is expected on every phone-state intent.
            if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                String phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // The flag is static and shared, so it is cleared before starting; a value
                    // left true would end the new loop after its first cycle.
                    MyThread.stop = false;
                    myThread = new MyThread(2);
                    myThread.start();

                } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    myThread = new MyThread(2);
                    // Raising the static flag ends whichever MyThread(2) is looping, once it
                    // finishes its current on/off cycle.
                    MyThread.stop = true;
                } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    myThread = new MyThread(2);
                    MyThread.stop = true;
                }
            }
        }
    private void doProcess(Intent intent) {
        // This always runs first and does nothing unless the action is a phone-state change.
        callBlinking(intent);

        if (intent.getAction().equals("android.service.notification.NotificationListenerService")){
            // A missing extra yields -1, which matches no case below; so does the 99 that
            // NotificationService sends for unlisted packages.
            notificationBlinking(intent.getIntExtra("NotificationCode",-1));
        }
    }

    private void notificationBlinking(int notificationCode) {
         // Most codes pulse twice (i = 0 and 1), while the WHATSAPP_CODE and MESSAGE_CODE cases
         // pulse once. Each pulse is lightOn then lightOff with no pause between pulses, so with
         // lightOnTime 0 two pulses take about 200 ms.
         switch (notificationCode) {
            case NotificationService.InterceptedNotificationCode.FACEBOOK_CODE:
                if (facebook == true) {
                    for (int i = 0; i <= 1; i++) {
                        try {

                            lightOn();
                            lightOff();
                        } catch (Exception e) {

                        }
                    }
                }
                break;
            case NotificationService.InterceptedNotificationCode.WHATSAPP_CODE:
                if (whatsApp == true) {
                    ///Light ON
                    try {
                        lightOn();
                        lightOff();
                    } catch (Exception e) {

                    }
                }
                break;
            case NotificationService.InterceptedNotificationCode.INSTAGRAM_CODE:
                if (INSTEGRAM == true) {
                    ///Light ON
                    for (int i = 0; i <= 1; i++) {
                        try {
                            lightOn();
                            lightOff();
                        } catch (Exception e) {

                        }
                    }
                }
                break;
            case NotificationService.InterceptedNotificationCode.GMAIL_CODE:
                if (GMAIL == true) {
                    ///Light ON
                    for (int i = 0; i <= 1; i++) {
                        try {
                            lightOn();
                            lightOff();
                        } catch (Exception e) {

                        }
                    }
                }
                break;
            case NotificationService.InterceptedNotificationCode.IMO_CODE:
                if (IMO == true) {
                    for (int i = 0; i <= 1; i++) {
                        try {
                            lightOn();
                            lightOff();
                        } catch (Exception e) {

                        }
                    }
                }
                break;
            case NotificationService.InterceptedNotificationCode.MESSAGE_CODE:
                if (MESSAGING== true) {
                    ///Light ON
                    try {
                        lightOn();
                        lightOff();
                    } catch (Exception e) {

                    }
                }
                break;
            case NotificationService.InterceptedNotificationCode.PHONE_CODE:
                if (PHONE == true) {
                    ///Light ON
                    for (int i = 0; i <= 1; i++) {
                        try {
                            lightOn();
                            lightOff();
                        } catch (Exception e) {

                        }
                    }
                }
                break;
            case NotificationService.InterceptedNotificationCode.Messanger_CODE:
                if (messanger == true) {
                    ///Light ON
                    for (int i = 0; i <= 1; i++) {
                        try {

                            lightOn();
                            lightOff();
                        } catch (Exception e) {

                        }
                    }
                }
                break;
        }
    }


    public void lightOn(){
        // API 28 and up use the torch API, which needs no open Camera; older versions open the
        // legacy Camera and keep it in camera for lightOff.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                if (cameraManager != null) {
                    // Only the first listed camera id is used; an empty list throws, and the catch
                    // below drops it.
                    String cameraId = cameraManager.getCameraIdList()[0];
                    cameraManager.setTorchMode(cameraId, true);
                }
            } catch (Exception e) {
            }

        }else {
            // If open throws, camera keeps its previous value and the caller's catch handles the
            // exception.
            camera = Camera.open();
            Camera.Parameters par = camera.getParameters();
            par.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(par);
            camera.startPreview();

        }
    }
    //keep the flash light on for the light on time, then turn it off
    private void lightOff(){
        try {
            // A lightOnTime of 0 falls back to 100 ms; an interrupt just cuts the wait short.
            Thread.sleep(Const.lightOnTime != 0 ? Const.lightOnTime : 100);
        } catch (InterruptedException e) {
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                if (cameraManager != null) {
                    String cameraId = cameraManager.getCameraIdList()[0];
                    cameraManager.setTorchMode(cameraId, false);
                }
            } catch (Exception e) {
            }

        }else {
            // This relies on camera having been set by the preceding lightOn; it is released and
            // nulled so the next lightOn can open it again.
            Camera.Parameters par = camera.getParameters();
            par.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(par);
            camera.stopPreview();
            camera.release();
            camera=null;
        }
    }
}

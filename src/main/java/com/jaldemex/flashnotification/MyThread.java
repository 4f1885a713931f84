/*
 * Blinks the flash on a background thread using the legacy Camera API, opening and releasing the
 * camera for every pulse. Mode 1 gives two on/off cycles. Mode 2 repeats until the static stop
 * flag is seen true after a cycle, then clears it. Any other mode, including the 0 left by the
 * long constructor, does nothing.
 */
package com.jaldemex.flashnotification;

import android.hardware.Camera;

public class MyThread extends Thread {

    /**
     * This is static, so one flag controls every running instance.
     */
    public static Boolean stop=false;
    int lightBlinking;
    Camera camera;
    public static long sleep1;
    public MyThread(int lightBlinking) {
     this.lightBlinking = lightBlinking;

    }

    /**
     * Writes the static sleep1, which all instances share.
     */
    public MyThread(long i) {
        this.sleep1 =i;

    }

    @Override
    public void run() {
        super.run();
        if (lightBlinking==1){
            for (int i = 0; i <= 1; i++)
            {
                try {

                    lightOn();
                    if(Const.lightOnTime!=0) {
                        sleep(Const.lightOnTime);
                    }else {
                        sleep(100);
                    }
                    lightOff();
                    if(Const.lightOffTime!=0) {
                        sleep(Const.lightOffTime);
                    }else {
                        sleep(100);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            stop = false;
        }

        else if (lightBlinking == 2) {
            // Defaults here are 150 ms against 100 ms in mode 1, so a default cycle takes about
            // 300 ms.
            while (true) {
                try {
                    lightOn();
                    if(Const.lightOnTime!=0) {
                        sleep(Const.lightOnTime);
                    }else {
                        sleep(150);
                    }
                    lightOff();
                    if(Const.lightOffTime!=0) {
                        sleep(Const.lightOffTime);
                    }else {
                        sleep(150);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // The flag is checked only after a full cycle, so stop takes effect with up to one
                // cycle's delay.
                if (stop) {
                    stop = false;
                    break;
                }
            }
        }
    }



    /**
     * Calls must alternate with lightOff, which releases the camera this opens.
     */
    public void lightOn() {

        camera = Camera.open();
        Camera.Parameters par = camera.getParameters();
        par.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(par);
        camera.startPreview();

    }

    private void lightOff() {
        Camera.Parameters par = camera.getParameters();
        par.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(par);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

}

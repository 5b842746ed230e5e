/*
 * Counts shakes from accelerometer readings and reports the running count to one ShakeListener. A
 * reading counts when total acceleration exceeds 2.1 g. Hits within 500 ms of the last counted one
 * are ignored, and a gap over 3000 ms restarts the count at 1.
 */
package com.ixrara.recorder.e;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private ShakeListener listener;
    private long lastShakeTime = 0;
    private int shakeCount = 0;

    public void setShakeListener(ShakeListener shakeListener) {
        this.listener = shakeListener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float gX = x / SensorManager.GRAVITY_EARTH;
        float gY = y / SensorManager.GRAVITY_EARTH;
        float gZ = z / SensorManager.GRAVITY_EARTH;

        // Magnitude in units of gravity, so a device at rest reads about 1.
        float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        Logger.log("mShakeDetector", "mShakeDetector>>>mShakeCount:" + shakeCount + ":gForce:" + gForce + ":");
        if (gForce > 2.1F) {
            final long now = System.currentTimeMillis();

            if (lastShakeTime + 500 > now) {
                return;
            }

            // For example, counted hits at 0, 600 and 1300 ms report 1, 2 and 3. A hit at 5000 ms
            // follows a 3700 ms gap, so it reports 1 again.
            if (lastShakeTime + 3000 < now) {
                shakeCount = 0;
            }
            lastShakeTime = now;
            shakeCount++;
            listener.onShake(shakeCount);

        }

    }
}

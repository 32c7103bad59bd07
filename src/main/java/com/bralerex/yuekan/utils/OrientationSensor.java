/*
 * Keeps the latest device orientation angles in public static fields, fed by one lazily created
 * listener registered for the orientation sensor. start registers the listener with the system
 * sensor manager and stop unregisters it. The angles stay at -1 until the first event and keep
 * their last reading after stop.
 */
package com.bralerex.yuekan.utils;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener {

    /**
     * 方向传感器的三个参数值
     */
    public static float azimuth = -1;
    /**
     * -1 marks that no reading has arrived yet, as for azimuth.
     */
    public static float pitch = -1;
    public static float roll = -1;

    private SensorManager sensorManager;
    private static OrientationSensor instance;

    private OrientationSensor() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static OrientationSensor getInstance() {
        if (instance == null) {
            synchronized (OrientationSensor.class) {
                if (instance == null) {
                    instance = new OrientationSensor();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化传感器监听
     */
    public void start(Application context) {
        // Any exception is swallowed, so a failed start leaves no listener registered and no error
        // reported.
        try {
            //获取到传感器的管理者
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            //获取到方向传感器
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            //注册传感器
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing if start never obtained a sensor manager.
     */
    public void stop() {
        try {
            if (sensorManager != null) {
                //反注册传感器
                sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // Events from other sensor types are ignored; the orientation array holds azimuth,
            // pitch and roll in that order, in degrees.
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                if (event.values == null) {
                    return;
                }
                if (event.values.length > 0) {
                    azimuth = event.values[0];
                    pitch = event.values[1];
                    roll = event.values[2];
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}

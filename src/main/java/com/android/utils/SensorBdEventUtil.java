/*
 * Samples the accelerometer in bursts and reports each burst as a u_sensor_event. initSensor
 * obtains the sensor manager and the default accelerometer; registerListener then clears the
 * buffers and starts listening at SENSOR_DELAY_UI. The listener collects x, y and z readings. At
 * ten samples, if more than a second has passed since the last report, it sends them as JSON
 * arrays together with the gap between the last two samples, stops listening, and schedules
 * registerListener again one minute later. unRegisterListener(true) stops listening and drops any
 * pending restart.
 */
package com.android.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SensorBdEventUtil {

    private static SensorBdEventUtil mInstance = null;
    private static final byte[] lock = new byte[0];
    private SensorManager sm;
    private Sensor sensor;
    private long bdTime = 0L;
    private List<String> sensorX = new ArrayList<>();
    private List<String> sensorY = new ArrayList<>();
    private List<String> sensorZ = new ArrayList<>();
    /**
     * Time of the previous sample in milliseconds on the event clock, used to compute rate.
     */
    private long timestamp = 0;

    private HashMap<String, String> bdMap = new HashMap<>();

    /**
     * Static main-thread handler used in this class only for the delayed restart, so
     * removeCallbacksAndMessages(null) can clear it wholesale.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());


    public static SensorBdEventUtil instance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new SensorBdEventUtil();
                }
            }
        }
        return mInstance;
    }

    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                sensorX.add(String.valueOf(event.values[0]));
                sensorY.add(String.valueOf(event.values[1]));
                sensorZ.add(String.valueOf(event.values[2]));
                // 攒够10个采样且距上次上报超过1秒时上报，然后暂停监听
                if (sensorX.size() == 10) {
                    if (System.currentTimeMillis() - bdTime > 1000) {
                        // rate is the time in milliseconds between this sample and the one before
                        // it, because timestamp still holds the previous value here: a previous
                        // sample at 5000 ms and this one at 5060 ms gives 60.
                        bdMap.put("rate", ((event.timestamp / 1000000) - timestamp) + "");
                        // The round trip through fastjson turns each axis into a JSON array of the
                        // number strings, for example ["0.1","9.8",...].
                        bdMap.put("x", JSONArray.parseArray(JSON.toJSONString(sensorX)).toString());
                        bdMap.put("y", JSONArray.parseArray(JSON.toJSONString(sensorY)).toString());
                        bdMap.put("z", JSONArray.parseArray(JSON.toJSONString(sensorZ)).toString());
                        MultiProcessBoxTracker.onEvent("u_sensor_event", bdMap);
                        bdTime = System.currentTimeMillis();
                        sensorX.clear();
                        sensorY.clear();
                        sensorZ.clear();
                        bdMap.clear();
                        // false schedules a restart one minute from now.
                        unRegisterListener(false);
                    }
                }
                timestamp = event.timestamp / 1000000;
            } catch (Exception e) {

            }
        }
    };

    /**
     * Must run before registerListener, otherwise sm stays null and registering does nothing.
     * sensor can be null when getDefaultSensor finds no accelerometer.
     */
    public void initSensor(Context context) {
        try {
            sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } catch (Exception e) {

        }
    }

    public void registerListener() {
        sensorX.clear();
        sensorY.clear();
        sensorZ.clear();
        bdMap.clear();
        if (sm != null) {
            sm.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unRegisterListener(boolean cancelRestart) {
        if (sm != null) {
            sm.unregisterListener(sensorListener);
        }
        if (cancelRestart) {
            // Removes every pending message on the shared handler, including a restart that is
            // already scheduled.
            handler.removeCallbacksAndMessages(null);
        } else {
            // 一分钟后重新开始监听
            if (handler!=null){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerListener();
                    }
                }, 60000L);
            }

        }
    }

}

/*
 * Shows live readings from the device's default light, ambient temperature, heart rate, magnetic
 * field, rotation vector, gravity, pressure, linear acceleration, gyroscope and step counter
 * sensors on an Android Wear screen. onCreate binds the views, builds one SensorEventListener per
 * sensor in initialize and registers the step counter. onStart registers the other nine listeners
 * at a fixed sampling period, and onStop removes them again. Each listener writes its event
 * values, rounded, scaled or shifted, straight into its own TextView or ProgressBar. Entering or
 * leaving ambient mode swaps the background and text colours through updateDisplay.
 */
package de.pridavan.readsensors;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.BoxInsetLayout;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MainActivity extends WearableActivity {

    /**
     * Root layout whose background resource updateDisplay switches between the ambient and normal
     * colour.
     */
    BoxInsetLayout background;
    LinearLayout sensorText;
    /**
     * Holds the direct children of the textSensors LinearLayout, filled once in onCreate, so
     * updateDisplay can recolour them along with the value views.
     */
    TextView[] allSensorText;

    TextView tvLight;
    TextView tvTemperature;
    TextView tvHeartRate;
    TextView tvMagneticX;
    TextView tvMagneticY;
    TextView tvMagneticZ;
    TextView tvOrientationX;
    TextView tvOrientationY;
    TextView tvOrientationZ;
    TextView tvGravityX;
    TextView tvGravityY;
    TextView tvGravityZ;

    /**
     * Linear acceleration bars; the listener adds 10 to each truncated value, so readings from -10
     * to +10 land on progress 0 to 20.
     */
    ProgressBar pbAccelometerX;
    ProgressBar pbAccelometerY;
    ProgressBar pbAccelometerZ;

    ProgressBar pbGyroscopeX;
    ProgressBar pbGyroscopeY;
    ProgressBar pbGyroscopeZ;

    TextView tvPressure;
    TextView tvStepCounter;

    /**
     * Each listener is created in initialize, so these fields stay null until onCreate has run it;
     * registering earlier would pass null listeners.
     */
    SensorEventListener selLight;
    SensorEventListener selTemp;
    SensorEventListener selHeartRate;
    SensorEventListener selMagnetic;
    SensorEventListener selOrientation;
    SensorEventListener selGravity;
    SensorEventListener selPressure;
    SensorEventListener selAccelometer;
    SensorEventListener selGyroscope;
    SensorEventListener selStepCounter;

    private SensorManager sm;

    /**
     * Sampling period in microseconds handed to registerListener: 50000 µs is 50 ms, about 20
     * events per second, which the platform treats as a request rather than a guarantee.
     */
    int timeInMicros = 50000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear);

        // Enables Always-on
        setAmbientEnabled();

        this.background                 = findViewById(R.id.background);

        sensorText                 = findViewById(R.id.textSensors);

        // Sized from the child count at this moment; children added to the layout later are not
        // recoloured.
        allSensorText = new TextView[sensorText.getChildCount()];

        for (int a = 0; a < sensorText.getChildCount(); a++){
            try{
                // A child that is not a TextView throws ClassCastException here; it is logged and
                // its slot is left null.
                allSensorText[a] = (TextView) sensorText.getChildAt(a);
            }catch (Exception e){
                Log.d("Fehler ", e.toString());
            }

        }

        tvLight                 = findViewById(R.id.light);
        tvTemperature         = findViewById(R.id.temperature);
        tvHeartRate                 = findViewById(R.id.heartRate);
        tvMagneticX             = findViewById(R.id.magneticX);
        tvMagneticY             = findViewById(R.id.magneticY);
        tvMagneticZ             = findViewById(R.id.magneticZ);
        tvOrientationX     = findViewById(R.id.orientationX);
        tvOrientationY     = findViewById(R.id.orientationY);
        tvOrientationZ     = findViewById(R.id.orientationZ);
        tvGravityX              = findViewById(R.id.gravityX);
        tvGravityY              = findViewById(R.id.gravityY);
        tvGravityZ              = findViewById(R.id.gravityZ);
        pbAccelometerX   = findViewById(R.id.accelometerX);
        pbAccelometerY   = findViewById(R.id.accelometerY);
        pbAccelometerZ   = findViewById(R.id.accelometerZ);

        pbGyroscopeX    = findViewById(R.id.gyroscopeX);
        pbGyroscopeY    = findViewById(R.id.gyroscopeY);
        pbGyroscopeZ    = findViewById(R.id.gyroscopeZ);


        tvPressure            = findViewById(R.id.pressure);
        tvStepCounter       = findViewById(R.id.stepCounter);

        // SensorManager
        sm = (SensorManager)this.getSystemService(SENSOR_SERVICE);

        // Must come before any registerListener call, because registration passes the listener
        // fields that initialize fills.
        initialize();
        // The step counter is registered once here with SENSOR_DELAY_NORMAL, not in onStart.
        // unregisterSensorEvents leaves it out, so it stays registered across onStop until onDestroy.
        sm.registerListener(selStepCounter,
                sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                SensorManager.SENSOR_DELAY_NORMAL);
}

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate, so the listeners built in initialize already exist; every listener
        // registered here is removed again in onStop.
        registerSensorEvents();
    }

    @Override
    protected void onStop(){
        super.onStop();
        unregisterSensorEvents();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        sm.unregisterListener(selStepCounter);
    }

    //### Ambient Mode
    @Override
    public void onEnterAmbient(Bundle ambientDetails){
        super.onEnterAmbient(ambientDetails);
        // Both ambient callbacks route to updateDisplay, which chooses the colours from
        // isAmbient() rather than from which callback ran.
        updateDisplay();
    }

    @Override
    public void onExitAmbient(){
        super.onExitAmbient();
        updateDisplay();
    }

    private void updateDisplay(){
        // White text on the ambient background, black text on the normal one. Both branches touch
        // the same views, so a new value view must be added to both branches. The accelerometer
        // and gyroscope ProgressBars are not recoloured.
        if (isAmbient()){
            //set the ambient background color
            background.setBackgroundResource(R.color.backgroundAmbient);
            //set all text views to the color white
            for(int a = 0; a < allSensorText.length; a++){
                allSensorText[a].setTextColor(Color.WHITE);
            }
            tvTemperature .setTextColor(Color.WHITE);
            tvPressure .setTextColor(Color.WHITE);
            tvMagneticX.setTextColor(Color.WHITE);
            tvMagneticY.setTextColor(Color.WHITE);
            tvMagneticZ.setTextColor(Color.WHITE);
            tvLight.setTextColor(Color.WHITE);
            tvOrientationX .setTextColor(Color.WHITE);
            tvOrientationY .setTextColor(Color.WHITE);
            tvOrientationZ .setTextColor(Color.WHITE);
            tvGravityX .setTextColor(Color.WHITE);
            tvGravityY .setTextColor(Color.WHITE);
            tvGravityZ .setTextColor(Color.WHITE);
            tvHeartRate.setTextColor(Color.WHITE);
            tvStepCounter.setTextColor(Color.WHITE);
        }
        else {
            //set the normal background color
            background.setBackgroundResource(R.color.background);
            //set all text views to the black
            for(int a = 0; a < allSensorText.length; a++){
                allSensorText[a].setTextColor(Color.BLACK);
            }
            tvTemperature .setTextColor(Color.BLACK);
            tvPressure .setTextColor(Color.BLACK);
            tvMagneticX.setTextColor(Color.BLACK);
            tvMagneticY.setTextColor(Color.BLACK);
            tvMagneticZ.setTextColor(Color.BLACK);
            tvLight.setTextColor(Color.BLACK);
            tvOrientationX .setTextColor(Color.BLACK);
            tvOrientationY .setTextColor(Color.BLACK);
            tvOrientationZ .setTextColor(Color.BLACK);
            tvGravityX .setTextColor(Color.BLACK);
            tvGravityY .setTextColor(Color.BLACK);
            tvGravityZ .setTextColor(Color.BLACK);
            tvHeartRate.setTextColor(Color.BLACK);
            tvStepCounter.setTextColor(Color.BLACK);
        }
    }

    //#### Sensors ####
    private void initialize() {
        // Light reading cast to int, which truncates toward zero: 123.9 is shown as 123lm.
        selLight = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                //Start Event
                Log.i("Sensorevent", "Event ist aufgetreten");

                Log.i("Light", "" + event.values[0]);
                tvLight.setText((int)event.values[0]+"lm");
            }

            // Accuracy changes are ignored here and in every other listener; only value changes
            // reach the screen.
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        selTemp = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                //Start Event
                Log.i("Sensorevent", "Event ist aufgetreten");

                Log.i("Temperature: ", "" + event.values[0]);
                // Math.round(float) yields an int, and the double cast makes the division by 100
                // floating point so two decimals survive: 21.456 becomes 2145.6, rounds to 2146
                // and shows as 21.46°C. Integer division would drop the decimals.
                double temperature = (double) Math.round(event.values[0] * 100) / 100;
                tvTemperature.setText(temperature + "°C");
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        selHeartRate = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                //Start Event
                Log.i("Sensorevent", "Event ist aufgetreten");

                Log.i("Heart Rate: ", "" + event.values[0]);
                // Rounded to the nearest whole beat: 72.5 shows as 73 bpm, 72.4 as 72 bpm.
                int heartRate = Math.round(event.values[0]);
                tvHeartRate.setText(heartRate + " bpm");
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        selMagnetic = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                //Start Event
                Log.i("Sensorevent", "Event ist aufgetreten");

                Log.i("MagneticX", "" + event.values[0]);
                Log.i("MagneticY", "" + event.values[1]);
                Log.i("MagneticZ", "" + event.values[2]);
                // Each axis in microtesla is truncated toward zero, so -12.7 shows as -12 µT and
                // 12.7 as 12 µT.
                tvMagneticX.setText((int)event.values[0] + " \u00b5T");
                tvMagneticY.setText((int)event.values[1] + " \u00b5T");
                tvMagneticZ.setText((int)event.values[2] + " \u00b5T");
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        selOrientation = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                //Start Event
                Log.i("Sensorevent", "Event ist aufgetreten");

                Log.i("Orientation", "" + event.values[0]);
                Log.i("Orientation", "" + event.values[1]);
                Log.i("Orientation", "" + event.values[2]);
                // The three values of a rotation vector event are the x, y and z components of the
                // rotation axis scaled by sin(θ/2). Each is kept to two decimals the same way as
                // the temperature: 0.12345 becomes 12.345, rounds to 12 and shows as 0.12.
                double orientationX = (double) Math.round(event.values[0] * 100) / 100;
                double orientationY = (double) Math.round(event.values[1] * 100) / 100;
                double orientationZ = (double) Math.round(event.values[2] * 100) / 100;
                tvOrientationX.setText(orientationX + "");
                tvOrientationY.setText(orientationY + "");
                tvOrientationZ.setText(orientationZ + "");
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        selGravity = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                //Start Event
                Log.i("Sensorevent", "Event ist aufgetreten");

                Log.i("Gravity", "" + event.values[0]);
                Log.i("Gravity", "" + event.values[1]);
                Log.i("Gravity", "" + event.values[2]);
                // Divides the m/s² reading by 9.81 to express it in multiples of g, with five
                // decimals. Math.round of the double gives a long, so the double cast is again
                // what keeps the division fractional: 4.905 gives 50000, shown as 0.5, and 9.81
                // gives 1.0.
                double gravityX = (double) Math.round(event.values[0] * 100000 / 9.81) / 100000;
                double gravityY = (double) Math.round(event.values[1] * 100000 / 9.81) / 100000;
                double gravityZ = (double) Math.round(event.values[2] * 100000 / 9.81) / 100000;
                tvGravityX.setText(gravityX + "");
                tvGravityY.setText(gravityY + "");
                tvGravityZ.setText(gravityZ + "");
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        selPressure = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                //Start Event
                Log.i("Sensorevent", "Event ist aufgetreten");

                Log.i("Pressure", ""+event.values[0]);
                // Pressure in hPa rounded to a whole number: 1013.4 shows as 1013 hPa and 1013.5
                // as 1014 hPa.
                int hpa = Math.round(event.values[0]);
                tvPressure.setText(hpa + " hPa");
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        selAccelometer= new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                //Start Event
                Log.i("Sensorevent", "Event ist aufgetreten");

                Log.i("AccelometerX", "" + event.values[0]);
                Log.i("AccelometerY", "" + event.values[1]);
                Log.i("AccelometerZ", "" + event.values[2]);
                // Truncate and offset by 10: -3.7 becomes -3 and then progress 7, while 0.0 sits
                // at 10, the middle of a -10 to +10 span. ProgressBar constrains the result to its
                // own range, so values outside it stick at the ends.
                pbAccelometerX.setProgress((int)event.values[0] + 10);
                pbAccelometerY.setProgress((int)event.values[1] + 10);
                pbAccelometerZ.setProgress((int)event.values[2] + 10);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        selGyroscope= new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                //Start Event
                Log.i("Sensorevent", "Event ist aufgetreten");

                Log.i("GyroscopeX", ""+event.values[0]);
                Log.i("GyroscopeY", ""+event.values[1]);
                Log.i("GyroscopeZ", ""+event.values[2]);
                // Angular speed in rad/s uses the same truncate and +10 offset as the
                // accelerometer: 1.9 becomes 1 and then progress 11.
                pbGyroscopeX.setProgress((int) event.values[0] + 10);
                pbGyroscopeY.setProgress((int) event.values[1] + 10);
                pbGyroscopeZ.setProgress((int) event.values[2] + 10);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        selStepCounter = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {

                // The step count is written only while this activity is the root of its task;
                // otherwise the event is dropped without touching the view.
                if(isTaskRoot())
                {
                    // A step counter event carries the total steps since the last reboot as a
                    // float, shown here truncated to an int.
                    tvStepCounter.setText(String.valueOf((int) sensorEvent.values[0]));
                }
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    private void registerSensorEvents(){
        // Each call looks up the default sensor of one type and uses the same period; the step
        // counter is registered separately in onCreate at SENSOR_DELAY_NORMAL.
        sm.registerListener(selLight,
                sm.getDefaultSensor(Sensor.TYPE_LIGHT),
                timeInMicros);
        sm.registerListener(selTemp,
                sm.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE ),
                timeInMicros);
        sm.registerListener(selMagnetic,
                sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                timeInMicros);
        sm.registerListener(selHeartRate,
                sm.getDefaultSensor(Sensor.TYPE_HEART_RATE),
                timeInMicros);
        sm.registerListener(selPressure,
                sm.getDefaultSensor(Sensor.TYPE_PRESSURE),
                timeInMicros);
        sm.registerListener(selOrientation,
                sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                timeInMicros);
        sm.registerListener(selGravity,
                sm.getDefaultSensor(Sensor.TYPE_GRAVITY),
                timeInMicros);
        sm.registerListener(selAccelometer,
                sm.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
                timeInMicros);
        sm.registerListener(selGyroscope,
                sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                timeInMicros);
    }

    private void unregisterSensorEvents(){
        // Removes the same nine listeners that registerSensorEvents adds, so a sensor added there
        // must also be removed here to stop its events after onStop.
        sm.unregisterListener(selLight);
        sm.unregisterListener(selTemp);
        sm.unregisterListener(selMagnetic);
        sm.unregisterListener(selHeartRate);
        sm.unregisterListener(selPressure);
        sm.unregisterListener(selOrientation);
        sm.unregisterListener(selGravity);
        sm.unregisterListener(selAccelometer);
        sm.unregisterListener(selGyroscope);
    }
}

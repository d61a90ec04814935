/*
 * Robolectric tests for MainActivity, a watch screen that shows readings from ten sensors. Each
 * test first registers shadow sensors for every type in WATCH_SENSORS, builds and starts the
 * activity, and then pushes fake events through the shadow SensorManager. The tests then check the
 * formatted text, progress bars, listener registration across the lifecycle, and ambient-mode
 * colours.
 */
package de.pridavan.readsensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The order matters: the first nine entries line up by index with startedListeners, and the
     * step counter sits last because it is checked on its own.
     */
    private static final int[] WATCH_SENSORS = {Sensor.TYPE_LIGHT, Sensor.TYPE_AMBIENT_TEMPERATURE,
            Sensor.TYPE_HEART_RATE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ROTATION_VECTOR,
            Sensor.TYPE_GRAVITY, Sensor.TYPE_PRESSURE, Sensor.TYPE_LINEAR_ACCELERATION,
            Sensor.TYPE_GYROSCOPE, Sensor.TYPE_STEP_COUNTER};

    private SensorManager sm;
    private ShadowSensorManager sensors;
    /**
     * Kept so that tests can drive later lifecycle steps (pause, stop, restart, destroy) on the
     * activity that start built.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void addWatchSensors() {
        // The sensors are added before any activity is built, so its onStart finds a default
        // sensor for each type; a test may remove one before calling start.
        sm = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(sm);
        for (int type : WATCH_SENSORS) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
    }

    private MainActivity start() {
        // setup runs create, start and resume, so listeners registered in onStart are already
        // attached when the test sends events.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private void send(int type, float... values) {
        // Resolves the sensor the same way the activity must have, so the event reaches listeners
        // registered for that exact Sensor object.
        Sensor sensor = sm.getDefaultSensor(type);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }

    private static String text(TextView tv) {
        return tv.getText().toString();
    }

    /** The nine listeners that onStart registers and onStop unregisters. */
    private static SensorEventListener[] startedListeners(MainActivity a) {
        // Index i here pairs with WATCH_SENSORS[i] in the start test, so reordering either array
        // breaks that check.
        return new SensorEventListener[] {a.selLight, a.selTemp, a.selHeartRate, a.selMagnetic,
                a.selOrientation, a.selGravity, a.selPressure, a.selAccelometer, a.selGyroscope};
    }

    @Test
    public void startsAndListensToTheWatchsSensors() {
        MainActivity a = start();
        assertEquals(14, a.allSensorText.length);
        assertEquals(Color.BLACK, a.tvLight.getCurrentTextColor());
        SensorEventListener[] listeners = startedListeners(a);
        for (int i = 0; i < listeners.length; i++) {
            assertTrue(sensors.hasListener(listeners[i], sm.getDefaultSensor(WATCH_SENSORS[i])));
        }
        // The step counter listener is not among the nine started listeners; the lifecycle tests
        // show it outlives onStop and is removed only on destroy.
        assertTrue(sensors.hasListener(a.selStepCounter, sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)));
    }

    @Test
    public void lightShowsWholeLmTruncated() {
        MainActivity a = start();
        send(Sensor.TYPE_LIGHT, 123.9f);
        // 123.9 is truncated, not rounded, to 123.
        assertEquals("123lm", text(a.tvLight));
    }

    @Test
    public void temperatureShowsTwoDecimals() {
        MainActivity a = start();
        send(Sensor.TYPE_AMBIENT_TEMPERATURE, 23.456f);
        assertEquals("23.46°C", text(a.tvTemperature));
    }

    @Test
    public void heartRateShowsRoundedBpm() {
        MainActivity a = start();
        send(Sensor.TYPE_HEART_RATE, 72.5f);
        // 72.5 rounds half up to 73, while light truncates; the two formats differ on purpose.
        assertEquals("73 bpm", text(a.tvHeartRate));
    }

    @Test
    public void magneticFieldShowsTruncatedMicroTesla() {
        MainActivity a = start();
        send(Sensor.TYPE_MAGNETIC_FIELD, 20.9f, -12.7f, 0.4f);
        assertEquals("20 µT", text(a.tvMagneticX));
        // Truncation goes toward zero, so -12.7 shows as -12, not -13.
        assertEquals("-12 µT", text(a.tvMagneticY));
        assertEquals("0 µT", text(a.tvMagneticZ));
    }

    @Test
    public void rotationVectorShowsTwoDecimals() {
        MainActivity a = start();
        send(Sensor.TYPE_ROTATION_VECTOR, 0.12345f, -0.5678f, 1f);
        assertEquals("0.12", text(a.tvOrientationX));
        assertEquals("-0.57", text(a.tvOrientationY));
        // 1f expects "1.0" rather than "1.00", so trailing zeros are not padded to two places.
        assertEquals("1.0", text(a.tvOrientationZ));
    }

    @Test
    public void gravityShowsInGToFiveDecimals() {
        MainActivity a = start();
        send(Sensor.TYPE_GRAVITY, 4.9f, -9.81f, 0f);
        // The expectations match dividing by 9.81 and keeping five decimals: 4.9 / 9.81 =
        // 0.499490… becomes 0.49949, and -9.81 becomes -1.0.
        assertEquals("0.49949", text(a.tvGravityX));
        assertEquals("-1.0", text(a.tvGravityY));
        assertEquals("0.0", text(a.tvGravityZ));
    }

    @Test
    public void pressureShowsRoundedHpa() {
        MainActivity a = start();
        send(Sensor.TYPE_PRESSURE, 1013.6f);
        assertEquals("1014 hPa", text(a.tvPressure));
    }

    @Test
    public void linearAccelerationMovesItsBars() {
        MainActivity a = start();
        send(Sensor.TYPE_LINEAR_ACCELERATION, -0.7f, 9.9f, -10f);
        // The bar values match truncating toward zero and adding 10: -0.7 gives 0 + 10 = 10, 9.9
        // gives 9 + 10 = 19, and -10 gives 0.
        assertEquals(10, a.pbAccelometerX.getProgress());
        assertEquals(19, a.pbAccelometerY.getProgress());
        assertEquals(0, a.pbAccelometerZ.getProgress());
    }

    @Test
    public void gyroscopeMovesItsBars() {
        MainActivity a = start();
        send(Sensor.TYPE_GYROSCOPE, 0.7f, -9.9f, 10f);
        // The same mapping: 0.7 gives 10, -9.9 gives -9 + 10 = 1, and 10 gives 20.
        assertEquals(10, a.pbGyroscopeX.getProgress());
        assertEquals(1, a.pbGyroscopeY.getProgress());
        assertEquals(20, a.pbGyroscopeZ.getProgress());
    }

    @Test
    public void stepCountShowsOnlyAsTaskRootAndAfterStopUntilDestroy() {
        MainActivity a = start();
        send(Sensor.TYPE_STEP_COUNTER, 1234f);
        assertEquals("1234", text(a.tvStepCounter));
        // While the activity is not the task root, step events must leave the shown count
        // unchanged.
        shadowOf(a).setIsTaskRoot(false);
        send(Sensor.TYPE_STEP_COUNTER, 1240f);
        assertEquals("1234", text(a.tvStepCounter));
        // Task root is restored before stopping, so the update after stop tests only the
        // lifecycle, not the task-root rule.
        shadowOf(a).setIsTaskRoot(true);
        controller.pause().stop();
        send(Sensor.TYPE_STEP_COUNTER, 1250f);
        assertEquals("1250", text(a.tvStepCounter));
        controller.destroy();
        assertFalse(sensors.hasListener(a.selStepCounter));
    }

    @Test
    public void otherSensorsAreListenedToOnlyWhileStarted() {
        MainActivity a = start();
        // After stop, none of the nine listeners may remain, and a pressure event must leave the
        // text empty.
        controller.pause().stop();
        for (SensorEventListener listener : startedListeners(a)) {
            assertFalse(sensors.hasListener(listener));
        }
        send(Sensor.TYPE_PRESSURE, 1000f);
        assertEquals("", text(a.tvPressure));
        // Restarting must register all nine listeners again, not just once for the activity's
        // life.
        controller.restart().resume();
        for (SensorEventListener listener : startedListeners(a)) {
            assertTrue(sensors.hasListener(listener));
        }
    }

    @Test
    public void aMissingSensorLeavesItsReadingEmpty() {
        // With no light sensor, start must still succeed and the other sensors must keep updating.
        sensors.removeSensor(sm.getDefaultSensor(Sensor.TYPE_LIGHT));
        MainActivity a = start();
        send(Sensor.TYPE_PRESSURE, 1000f);
        assertEquals("", text(a.tvLight));
        assertEquals("1000 hPa", text(a.tvPressure));
    }

    private static void assertColours(MainActivity a, int backgroundColour, int textColour) {
        // The background colour comes from a resource, while text colours are compared with fixed
        // Color constants.
        assertEquals(a.getColor(backgroundColour), ((ColorDrawable) a.background.getBackground()).getColor());
        for (TextView tv : a.allSensorText) {
            assertEquals(textColour, tv.getCurrentTextColor());
        }
    }

    @Test
    public void ambientModeSwitchesColours() {
        MainActivity a = start();
        // The host calls the ambient callbacks directly; the colours must switch both ways.
        a.onEnterAmbient(new Bundle());
        assertColours(a, R.color.backgroundAmbient, Color.WHITE);
        a.onExitAmbient();
        assertColours(a, R.color.background, Color.BLACK);
    }
}

/*
 * STAND-IN, not part of the app: it plays the master device at the other end of the Bluetooth
 * link and the tablet's hardware (Bluetooth, accelerometer, GPS, battery, touch, speech) around
 * the real MainActivity, which Robolectric hosts. Run a script with
 *   mvn -q test -Dtest=MasterStandIn -Dmaster.script=FILE [-Dmaster.bluetooth=off]
 * (surefire's default patterns skip this class in a plain `mvn test`). The tests use its methods.
 */
package com.midedor.epSlave;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cprr.epSlave.R;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MasterStandIn {

    /** The adapter records each server socket the app listens on, so the master can connect. */
    @Implements(BluetoothAdapter.class)
    public static class ListeningAdapter extends ShadowBluetoothAdapter {
        static final List<BluetoothServerSocket> servers = new CopyOnWriteArrayList<>();

        @Implementation
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            BluetoothServerSocket server = super.listenUsingRfcommWithServiceRecord(name, uuid);
            servers.add(server);
            return server;
        }
    }

    /** As on the tablet, reading a closed socket fails, and closing it ends a blocked read. */
    @Implements(BluetoothSocket.class)
    public static class ClosingSocket extends ShadowBluetoothSocket {
        volatile boolean closed;

        InputStream pipe() {
            return super.getInputStream();
        }

        @Implementation
        protected InputStream getInputStream() {
            return new FilterInputStream(super.getInputStream()) {
                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    if (closed) throw new IOException("socket closed");
                    int n = super.read(b, off, len);
                    if (n < 0 || closed) throw new IOException("socket closed");
                    return n;
                }
            };
        }

        @Implementation
        protected void close() throws IOException {
            closed = true;
            super.close();
            getInputStreamFeeder().close();
        }
    }

    /** MainActivity's static fields as the class first set them, before any start. */
    private static final Map<Field, Object> initialStatics = new HashMap<>();

    static {
        for (Field f : MainActivity.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                try {
                    initialStatics.put(f, copy(f.get(null)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public final List<String> output = new ArrayList<>();
    public final List<String> frames = new ArrayList<>();
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    BluetoothSocket socket;
    /**
     * A fixed reading of gravity along z, which waitSeconds sends unchanged at each step until an
     * accel line replaces it. A real accelerometer's values vary from one sample to the next.
     */
    private float[] accel = {0, 0, 9.81f};
    private Sensor accelerometer;
    private final List<TextToSpeech> engines = new ArrayList<>();
    private final Map<TextToSpeech, Integer> spoken = new HashMap<>();
    private int toasts;
    private int tones;
    private boolean ringing;
    private Dialog dialog;
    private String page = "";
    private String bar = "";
    private long lastPageCheck;
    private double gpsLatitude = 45.0;

    /** Starts the app as {@link #startApp}, then the master connects if Bluetooth is on. */
    public MasterStandIn start(boolean bluetoothOn) throws Exception {
        startApp(bluetoothOn);
        if (bluetoothOn) connect();
        return this;
    }

    /** Sets up the tablet (Bluetooth on or off) and starts the real app; no master yet. */
    public MasterStandIn startApp(boolean bluetoothOn) throws Exception {
        resetStatics();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        battery(60);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        SensorManager sensors = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        for (int type : new int[] {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(type)),
                    new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
        launch();
        return this;
    }

    void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        step(0);
    }

    /** The master connects to the socket the app listens on now. */
    public void connect() {
        BluetoothDevice master = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(master).setName("Master");
        List<BluetoothServerSocket> servers = ListeningAdapter.servers;
        socket = shadowOf(servers.get(servers.size() - 1)).deviceConnected(master);
        waitSeconds(0.2);
    }

    /** One message from the master, in one write, as the master sends it. */
    public void send(String message) {
        try {
            shadowOf(socket).getInputStreamFeeder().write(message.getBytes(StandardCharsets.UTF_8));
            shadowOf(socket).getInputStreamFeeder().flush();
            InputStream pipe = ((ClosingSocket) Shadow.extract(socket)).pipe();
            long end = System.currentTimeMillis() + 2000;
            while (pipe.available() > 0 && System.currentTimeMillis() < end) Thread.sleep(2);
        } catch (IOException | InterruptedException e) {
            say("link closed: " + message);
        }
        waitSeconds(0.05);
    }

    /** Real time passes; the accelerometer reports its last reading at about 50 Hz. */
    public void waitSeconds(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            long next = System.currentTimeMillis() + 20;
            if (accelerometer != null && !activity.isDestroyed()) {
                shadowOf((SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE))
                        .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                                .setValues(accel.clone()).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            }
            step(20);
            long pause = next - System.currentTimeMillis();
            if (pause > 0) sleep(pause);
        } while (System.currentTimeMillis() < end);
    }

    /** Lets time pass until the condition holds, at most maxSeconds; tells whether it holds. */
    public boolean waitUntil(double maxSeconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + (long) (maxSeconds * 1000);
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) waitSeconds(0.02);
        return condition.getAsBoolean();
    }

    private void step(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        readFrames();
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (last != null && !engines.contains(last)) {
            engines.add(last);
            shadowOf(last).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        for (TextToSpeech tts : engines) {
            List<String> said = shadowOf(tts).getSpokenTextList();
            for (int i = spoken.getOrDefault(tts, 0); i < said.size(); i++) say("spoken: " + said.get(i));
            spoken.put(tts, said.size());
        }
        for (; tones < ShadowToneGenerator.getPlayedTones().size(); tones++) {
            say("tone: " + ShadowToneGenerator.getPlayedTones().get(tones).type());
        }
        if ((MainActivity.ringtoneSound != null) != ringing) {
            ringing = !ringing;
            say(ringing ? "ringing" : "ring stopped");
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) say("toast: " + ShadowToast.getTextOfLatestToast());
        for (Intent request; (request = shadowOf(activity).getNextStartedActivity()) != null; ) {
            say("request: " + request.getAction());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            say("dialog: " + texts(latest.getWindow().getDecorView()));
        }
        long now = SystemClock.uptimeMillis();
        if ((millis == 0 || now - lastPageCheck >= 1000) && !activity.isDestroyed()) {
            lastPageCheck = now;
            String top = texts(activity.idTextInfo) + battery(activity.idBattMasterValue) + battery(activity.idBattSlaveValue);
            if (!top.equals(bar)) say("bar: " + top);
            bar = top;
            Fragment shown = page();
            String current = shown == null || shown.getView() == null ? ""
                    : shown.getClass().getSimpleName() + " " + texts(shown.getView());
            if (!current.equals(page)) say("page: " + current);
            page = current;
        }
    }

    private void readFrames() {
        if (socket == null) return;
        try {
            PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
            int n = sink.available();
            if (n > 0) {
                byte[] data = new byte[n];
                n = sink.read(data);
                String frame = new String(data, 0, n, StandardCharsets.UTF_8);
                frames.add(frame);
                say("master <- " + frame);
            }
        } catch (IOException e) {
            socket = null;
        }
    }

    private static String battery(TextView view) {
        return texts(view) + String.format("(#%08x)", view.getCurrentTextColor());
    }

    /** The texts of the TextViews under a view, in order. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append('[').append(((TextView) view).getText().toString().replace("\n", " ")).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private void say(String line) {
        output.add(line);
        System.out.println(line);
    }

    public void battery(int percent) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, percent);
        // The scale is always 100, so the level is a percentage. On a device the scale comes from
        // the battery service and can differ.
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
    }

    public void gps(float speed, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Each fix moves 0.001 degree north at a fixed longitude of 5.0, whatever speed is given.
        // The position and the speed therefore need not agree as they would on a real receiver.
        gpsLatitude += 0.001;
        fix.setLatitude(gpsLatitude);
        fix.setLongitude(5.0);
        fix.setSpeed(speed);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        step(0);
    }

    /** The page shown in idMainContent. */
    public Fragment page() {
        return activity.getFragmentManager().findFragmentById(R.id.idMainContent);
    }

    /** The text of a TextView of the page (or of the status bar). */
    public String text(String id) throws Exception {
        return ((TextView) view(id)).getText().toString();
    }

    public View view(String id) throws Exception {
        int res = R.id.class.getField(id).getInt(null);
        Fragment shown = page();
        View found = shown != null && shown.getView() != null ? shown.getView().findViewById(res) : null;
        found = found != null ? found : activity.findViewById(res);
        if (found == null) throw new IllegalArgumentException("no view " + id + " on this page");
        return found;
    }

    private void touch(View view, int... actions) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
            step(20);
        }
    }

    /** One script line. */
    public void run(String line) throws Exception {
        String[] w = line.trim().split("\\s+", 3);
        switch (w[0]) {
            case "wait": waitSeconds(Double.parseDouble(w[1])); break;
            case "accel":
                String[] xyz = line.trim().split("\\s+");
                accel = new float[] {Float.parseFloat(xyz[1]), Float.parseFloat(xyz[2]), Float.parseFloat(xyz[3])};
                break;
            case "gps": gps(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
            case "battery": battery(Integer.parseInt(w[1])); break;
            case "tap": touch(view(w[1]), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP); break;
            case "swipe": touch(view(w[1]), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                    MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP); break;
            case "type":
                View field = view(w[1]);
                field.requestFocus();
                shadowOf(activity).setCurrentFocus(field);
                ((EditText) field).setText(w.length > 2 ? w[2] : "");
                break;
            case "seek": ((SeekBar) view(w[1])).setProgress(Integer.parseInt(w[2])); break;
            case "dialog":
                int button = w[1].equals("yes") ? AlertDialog.BUTTON_POSITIVE
                        : w[1].equals("no") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
                break;
            case "back": activity.onBackPressed(); break;
            case "say":
                Bundle results = new Bundle();
                results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                        new ArrayList<>(Arrays.asList(line.trim().substring(4))));
                shadowOf(activity.speechRecognizer).triggerOnResults(results);
                break;
            case "connect": connect(); break;
            case "enable":
                boolean ok = w[1].equals("ok");
                if (ok) shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
                shadowOf(activity).receiveResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                        ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                break;
            case "restart":
                stop();
                launch();
                break;
            default: send(line.trim());
        }
        step(0);
        if (activity.isFinishing() && !output.contains("app finished")) say("app finished");
    }

    /** Destroys the app. */
    public void stop() {
        if (!activity.isDestroyed()) controller.destroy();
    }

    /** Each start begins from the class's first static values, as a new process would. */
    private static void resetStatics() throws Exception {
        for (Map.Entry<Field, Object> e : initialStatics.entrySet()) e.getKey().set(null, copy(e.getValue()));
        ListeningAdapter.servers.clear();
    }

    private static Object copy(Object v) {
        return v instanceof int[] ? ((int[]) v).clone() : v instanceof short[] ? ((short[]) v).clone()
                : v instanceof String[] ? ((String[]) v).clone() : v;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void runScript() throws Exception {
        String script = System.getProperty("master.script");
        if (script == null) throw new IllegalArgumentException("give -Dmaster.script=FILE");
        start(!"off".equals(System.getProperty("master.bluetooth")));
        for (String line : Files.readAllLines(Paths.get(script))) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            System.out.println("> " + line.trim());
            try {
                run(line);
            } catch (IllegalArgumentException e) {
                say("not done: " + e.getMessage());
            }
        }
        stop();
    }
}

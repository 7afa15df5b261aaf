package com.midedor.epSlave;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.hardware.SensorEventListener;
import android.location.LocationListener;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class MainActivity extends Activity implements SensorEventListener,
        LocationListener, TextToSpeech.OnInitListener {
    TextView idTextInfo=null;
    public BluetoothAdapter myBluetoothAdapter;
    public UUID myUUID;
    public String myName;
    ProgressDialog progressBTLEDialog = null;

    public static Boolean boolBTLEConnected=false;
    public static int watchDogBT=0;
    public static int calibrateZ=0;
    public static int [] tabZ=new int[10];
    public static int calibrateX=0;
    public static int [] tabX=new int[10];

    private class ThreadBeConnected extends Thread {
        private BluetoothServerSocket bluetoothServerSocket =null;
        public ThreadBeConnected() {
            try {
                // myBluetoothAdapter, myName and myUUID must be set before this thread is built.
                bluetoothServerSocket = myBluetoothAdapter.listenUsingRfcommWithServiceRecord(myName, myUUID);
                Log.i("Log_BT","ThreadBeConnected bluetoothServerSocket="+ bluetoothServerSocket);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void run() {
            // Null when listening failed in the constructor. In that case nothing is accepted.
            if(bluetoothServerSocket !=null){
                try {
                    // Blocks until one client connects. Closing the server socket through cancel()
                    // makes it throw and end up in the catch. Only one connection is accepted per
                    // thread.
                    BluetoothSocket bluetoothSocket = bluetoothServerSocket.accept();
                    final BluetoothDevice remoteDevice=bluetoothSocket.getRemoteDevice();
                    final String strConnected=remoteDevice.getName();
                    Log.i("Log_BT","bluetoothServerSocket strConnected="+strConnected);
                    // accept() runs on this worker thread, so views, the dialog and the flags are
                    // only touched inside this UI-thread runnable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolBTLEConnected=true;
                            watchDogBT=0;
                            // progressBTLEDialog starts null and must be set before a client can
                            // connect.
                            if (progressBTLEDialog.isShowing()){
                                progressBTLEDialog.dismiss();
                            }
                            // calibrage : moyenne des valeurs des tableaux
                            calibrateZ=(tabZ[0]+tabZ[1]+tabZ[2]+tabZ[3]+tabZ[4]+tabZ[5]+tabZ[6]+tabZ[7]+tabZ[8]+tabZ[9])/10;
                            // Integer division truncates toward zero, so a sum of 95 gives 9 and
                            // -95 gives -9. Both averages are taken once, at connection time, from
                            // whatever the ten slots hold then.
                            calibrateX=(tabX[0]+tabX[1]+tabX[2]+tabX[3]+tabX[4]+tabX[5]+tabX[6]+tabX[7]+tabX[8]+tabX[9])/10;
                            idTextInfo.setText("V5.2 - Statut Bluetooth : connecté "+strConnected);
                        }
                    });
                    Log.i("Log_BT","startThreadConnected strConnected="+strConnected);
                    startThreadConnected(bluetoothSocket);

                } catch (IOException e) {
                    e.printStackTrace();
                    e.getMessage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

        }
        public void cancel() {
            try {
                bluetoothServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class ThreadConnected extends Thread{

        private final BluetoothSocket connectedBluetoothSocket;
        private final OutputStream connectedOutputStream;

        public ThreadConnected(BluetoothSocket socket){
            connectedBluetoothSocket = socket;

            OutputStream out = null;
            try {
                out = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A final field allows one assignment, so the try result goes through a local.
            connectedOutputStream = out;
        }

        public void write(byte[] buffer) {
            try {
                connectedOutputStream.write(buffer);
                // Flush pushes each buffer out straight away.
                connectedOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        public void cancel() {
            try {
                connectedBluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}

/*
 * Stand-in for RPToolUtil of the Allwinner camera SDK (com.rp.api, a vendor library that Maven
 * Central does not serve): the transport that carries IOCtrl messages to the camera and its
 * replies and pushed states back. Here it is one TCP connection to the camera host setting
 * (camera.host) on port 8082: the magic "RPIO", then frames {int type; int size; byte data[size]},
 * little-endian, both ways. Search (12321) opens the connection and is answered by 12322 with the
 * 20-character uid, or, with no camera there, by an empty 12322; connect (12288, {char uid[20];
 * char password[20]}) by 12289 (accepted) or 12290 (refused). Live video: 0x7001 starts, 0x7002
 * stops; the camera sends frames as 0x7003 and 0x7004 when it ends the stream, which go to the
 * RPVideoViewHelper given to sendStartVideo. Everything else is handed to the callback listener on
 * the reader thread.
 */
package com.rp.api;

import android.content.Context;
import com.obtafen.chipCorefactory.CameraHostKt;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class RPToolUtil {
    public static final int PORT = 8082;
    public static final byte[] MAGIC = {'R', 'P', 'I', 'O'};
    public static final int VIDEO_START = 0x7001, VIDEO_STOP = 0x7002, VIDEO_FRAME = 0x7003, VIDEO_END = 0x7004;

    public interface RPToolCallbackListener {
        void handleRPToolCallback(IOCtrlReturnMsg msg);
    }

    private static final RPToolUtil instance = new RPToolUtil();
    private volatile RPToolCallbackListener listener;
    private volatile RPDevice device;
    private volatile RPVideoViewHelper video;
    private Socket socket;
    private OutputStream out;

    public static RPToolUtil getInstance() {
        return instance;
    }

    public void initApp(Context context) {
    }

    public void initTool() {
    }

    public void deinitTool() {
        close();
    }

    public void setCallbackListener(RPToolCallbackListener listener) {
        this.listener = listener;
    }

    public RPDevice getDevice() {
        return device;
    }

    public void setDevice(RPDevice device) {
        this.device = device;
    }

    /** Looks for the camera; the answer (12322) comes to the listener. */
    public void sendSearchDevice() {
        try {
            open();
            send(12321, null, 0);
        } catch (IOException e) {
            close();
            deliver(12322, new byte[0]);
        }
    }

    public void sendConnectDevice(String uid, String password) {
        byte[] data = new byte[40];
        byte[] u = uid.getBytes(), p = password.getBytes();
        System.arraycopy(u, 0, data, 0, Math.min(u.length, 20));
        System.arraycopy(p, 0, data, 20, Math.min(p.length, 20));
        send(12288, data, 40);
    }

    public void sendDisConnectDevice() {
        close();
        device = null;
    }

    public void sendIOCtrlMsg(IOCtrlMessage msg) {
        send(msg.type, msg.data, msg.size);
    }

    public void sendStartVideo(RPVideoViewHelper helper) {
        video = helper;
        helper.started();
        send(VIDEO_START, null, 0);
    }

    public void sendStopVideo() {
        send(VIDEO_STOP, null, 0);
    }

    private synchronized void open() throws IOException {
        close();
        Socket s = new Socket();
        s.connect(new InetSocketAddress(CameraHostKt.cameraHost("192.168.10.1"), PORT), 3000);
        socket = s;
        out = s.getOutputStream();
        out.write(MAGIC);
        Thread reader = new Thread(() -> read(s), "RPToolUtil-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private synchronized void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        out = null;
    }

    /** Sends one frame; without a connection the message is lost, as on a dropped WiFi link. */
    private synchronized void send(int type, byte[] data, int size) {
        if (out == null) return;
        try {
            out.write(ByteBuffer.allocate(8 + size).order(ByteOrder.LITTLE_ENDIAN).putInt(type).putInt(size).put(data == null ? new byte[0] : data, 0, size).array());
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[8];
            while (true) {
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                int type = h.getInt(), size = h.getInt();
                byte[] data = new byte[size];
                in.readFully(data);
                RPVideoViewHelper v = video;
                if (type == VIDEO_FRAME && v != null) v.frame(data);
                else if (type == VIDEO_END && v != null) v.end();
                else deliver(type, data);
            }
        } catch (IOException ignored) {
            // the connection closed
        }
    }

    private void deliver(int type, byte[] data) {
        RPToolCallbackListener l = listener;
        RPDevice d = device;
        if (l != null) l.handleRPToolCallback(new IOCtrlReturnMsg(type, Arrays.copyOf(data, data.length), data.length, d, d == null ? 0 : d.getSid()));
    }
}

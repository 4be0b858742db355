/*
 * Stand-in for the iCatch SDK's native libraries (usb_transport, reliant, control, panorama_vr),
 * which are not here: Robolectric shadows answer the JNI methods of the com.evsalor J-classes from
 * one small camera held in this class, in the JSON form NativeValueExtractor reads ({"value": v}
 * or {"error": "IchXxxException"}). The camera answers at 127.0.0.1 only (camera.host). It has
 * modes 3 photo, 42 video, 43 time-lapse, a card with a photo and a 60 s video, the properties the
 * app reads, and it sends card events (4, 16, 17, 25) and playback events (67, 69, 71, 72). Each
 * file holds its bytes (PHOTO_BYTES a photo, a small JPEG picture first, VIDEO_BYTES a second of
 * video), listed as its size, and its thumbnail is a small JPEG picture; the free space is what
 * they leave of CARD_BYTES. A photo waits the capture delay (20498, ms) and a burst (20504) takes
 * that many. A test can hold a file's download (held) until it lets it go.
 * Registered for every test in src/test/resources/robolectric.properties; reset() starts afresh.
 */
package com.obtafen.icatchcamera;

import android.view.Surface;

import com.obtafen.cameras.CameraServer;

import com.evsalor.control.customer.ICatchCamEvent;
import com.evsalor.control.customer.ICatchICameraListener;
import com.evsalor.pancam.core.util.event.CoreEventListener;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Holds the whole camera in static fields, so every shadow class below reads and changes the same
 * state; reset puts it back and also runs once when the class loads. Each shadow method builds its
 * JSON reply with ok or error, and many wrap it in whenConnected, so they give IchSocketException
 * until CameraSession.prepareSessionNET is called with HOST. properties and options pair each
 * property id with its value and its allowed values, which CameraProperty.set checks, and an empty
 * option list accepts any value. addFile takes handles from nextHandle, so a deleted file's handle
 * is not given out again until reset. Listeners are kept per event id in copy-on-write lists, and
 * sendCameraEvent and sendPlaybackEvent call them on the caller's thread.
 */
public class ICatchCamera {
    public static final String HOST = "127.0.0.1";
    public static boolean connected, card, recording, timeLapse, streaming, playing, paused, transferOpen;
    public static int mode, battery, nextHandle;
    public static double pts;
    public static String previewParam;
    public static final Map<Integer, Object> properties = new HashMap<>();
    public static final Map<Integer, JSONArray> options = new HashMap<>();
    public static final List<JSONObject> files = new ArrayList<>();
    public static final Map<Integer, byte[]> data = new HashMap<>();
    public static final java.util.Set<Integer> held = java.util.concurrent.ConcurrentHashMap.newKeySet();
    public static final int CARD_BYTES = 100_000, PHOTO_BYTES = 700, VIDEO_BYTES = 100;
    public static final Map<Integer, List<ICatchICameraListener>> cameraListeners = new HashMap<>();
    public static final Map<Integer, List<CoreEventListener>> playbackListeners = new HashMap<>();

    static {
        reset();
    }

    public static synchronized void reset() {
        connected = recording = timeLapse = streaming = playing = paused = transferOpen = false;
        card = true;
        mode = 42;
        battery = 80;
        nextHandle = 1;
        previewParam = null;
        properties.clear();
        options.clear();
        files.clear();
        data.clear();
        held.clear();
        cameraListeners.clear();
        playbackListeners.clear();
        property(20483, "16M", "16M", "12M", "8M");
        property(54789, "1920x1080 30", "3840x2160 30", "1920x1080 60", "1920x1080 30");
        property(54790, 0, 0, 1);
        property(54791, 1, 1, 2, 3);
        property(20504, 0, 0, 3, 5);
        property(20498, 0, 0, 2000, 10000);
        property(20485, 1, 1, 2, 3, 4, 5);
        property(55075, 0, -2147483646, -2147483647, 0, 1, 2);
        property(55078, 0, 0, 2, 4);
        property(54805, 0, 0, 2, 4);
        property(54801, 0, 0, 1, 5, 10);
        property(54802, 10, 5, 10, 65535);
        property(55293, 0);
        property(55214, 1);
        property(20497, "");
        property(55348, "CAMERA-ICATCH");
        property(55349, "12345678");
        property(55350, 0);
        addFile(1, "IMG_0001.JPG", 0);
        addFile(2, "VID_0002.MP4", 60);
    }

    private static void property(int id, Object value, Object... supported) {
        properties.put(id, value);
        options.put(id, new JSONArray(java.util.Arrays.asList(supported)));
    }

    /** type 1 photo, 2 video (of the given seconds). */
    public static synchronized JSONObject addFile(int type, String name, int seconds) {
        int handle = nextHandle++;
        byte[] bytes = new byte[type == 1 ? PHOTO_BYTES : VIDEO_BYTES * seconds];
        java.util.Arrays.fill(bytes, (byte) handle);
        // a photo is a small JPEG picture, the rest of its bytes after the picture's end
        byte[] picture = type == 1 ? thumbnail(1) : new byte[0];
        System.arraycopy(picture, 0, bytes, 0, picture.length);
        data.put(handle, bytes);
        JSONObject f = new JSONObject();
        try {
            f.put("handle", handle).put("type", type).put("name", name).put("path", "/DCIM/100MEDIA/" + name)
                    .put("size", bytes.length).put("date", 1700000000L + handle).put("seconds", seconds);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        files.add(f);
        return f;
    }

    /** The card's free bytes: what its files leave. */
    static long free() {
        long used = 0;
        for (JSONObject f : files) used += f.optLong("size");
        return card ? CARD_BYTES - used : 0;
    }

    /** A thumbnail of a file of the type: a small JPEG picture, white for a photo and grey for a video. */
    public static byte[] thumbnail(int type) {
        return CameraServer.picture(type == 1 ? Color.WHITE : Color.GRAY);
    }

    public static void sendCameraEvent(int eventID) {
        for (ICatchICameraListener l : cameraListeners.getOrDefault(eventID, new ArrayList<>())) l.eventNotify(new ICatchCamEvent(eventID, 0));
    }

    static void sendPlaybackEvent(int eventID, int i1, int i2, double d1) {
        for (CoreEventListener l : playbackListeners.getOrDefault(eventID, new ArrayList<>())) l.eventNotify(eventID, i1, i2, d1);
    }

    static String ok(Object value) {
        try {
            return new JSONObject().put("value", value).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String error(String name) {
        return "{\"error\":\"" + name + "\"}";
    }

    /** The camera answers only once a session is prepared at its address. */
    static String whenConnected(java.util.function.Supplier<String> reply) {
        return connected ? reply.get() : error("IchSocketException");
    }

    static JSONObject file(String json) {
        try {
            int handle = new JSONObject(json).getInt("handle");
            for (JSONObject f : files) if (f.getInt("handle") == handle) return f;
        } catch (Exception e) {
            // no such file
        }
        return null;
    }

    @Implements(className = "com.evsalor.pancam.core.jni.NativeLibraryLoader")
    public static class PancamLoader {
        @Implementation
        protected static void loadLibrary() {
        }
    }

    @Implements(className = "com.evsalor.control.core.jni.util.NativeLibraryLoader")
    public static class ControlLoader {
        @Implementation
        protected static void loadLibrary() {
        }
    }

    @Implements(className = "com.evsalor.control.core.jni.JCameraSession")
    public static class CameraSession {
        @Implementation
        protected static String createJniSession() { return ok(1); }

        @Implementation
        protected static String prepareSessionNET(int session, String ip, String user, String passwd) {
            connected = HOST.equals(ip);
            return connected ? ok(0) : error("IchTransportException");
        }
    }

    @Implements(className = "com.evsalor.control.core.jni.JCameraControl")
    public static class CameraControl {
        @Implementation
        protected static String capturePhoto(int s) {
            return whenConnected(() -> {
                if (mode != 3 || !card) return ok(-1);
                try {
                    Thread.sleep((Integer) properties.get(20498));
                } catch (InterruptedException e) {
                    return ok(-1);
                }
                for (int i = 0; i < Math.max(1, (Integer) properties.get(20504)); i++) addFile(1, "IMG_000" + nextHandle + ".JPG", 0);
                return ok(0);
            });
        }

        @Implementation
        protected static String startMovieRecord(int s) {
            return whenConnected(() -> {
                if (mode != 42 || recording || !card) return ok(-1);
                recording = true;
                properties.put(55293, 5);
                return ok(0);
            });
        }

        @Implementation
        protected static String stopMovieRecord(int s) {
            return whenConnected(() -> {
                if (!recording) return ok(-1);
                recording = false;
                properties.put(55293, 0);
                addFile(2, "VID_000" + nextHandle + ".MP4", 5);
                return ok(0);
            });
        }

        @Implementation
        protected static String startTimeLapse(int s) {
            return whenConnected(() -> ok(timeLapse = mode == 43 && !timeLapse && card));
        }

        @Implementation
        protected static String stopTimeLapse(int s) {
            return whenConnected(() -> {
                if (!timeLapse) return ok(false);
                timeLapse = false;
                addFile(2, "TL_000" + nextHandle + ".MP4", 10);
                return ok(true);
            });
        }

        @Implementation
        protected static String changePreviewMode(int s, int previewMode) {
            return whenConnected(() -> {
                if (recording || timeLapse || previewMode < 1 || previewMode > 3) return error("IchCameraModeException");
                mode = new int[]{3, 42, 43}[previewMode - 1];
                return ok(true);
            });
        }

        @Implementation
        protected static String getSupportedModes(int s) { return whenConnected(() -> ok(new JSONArray(List.of(3, 42, 43)))); }

        @Implementation
        protected static String getCurrentCameraMode(int s) { return whenConnected(() -> ok(mode)); }

        @Implementation
        protected static String formatStorage(int s) {
            return whenConnected(() -> {
                if (!card) return ok(-1);
                files.clear();
                return ok(0);
            });
        }

        @Implementation
        protected static String isSDCardExist(int s) { return whenConnected(() -> ok(card)); }

        @Implementation
        protected static String getCurrentBatteryLevel(int s) { return whenConnected(() -> ok(battery)); }

        @Implementation
        protected static String getFreeSpaceInImages(int s) { return whenConnected(() -> ok(free() / PHOTO_BYTES)); }

        @Implementation
        protected static String getRemainRecordingTime(int s) { return whenConnected(() -> ok(free() / VIDEO_BYTES)); }

        @Implementation
        protected static String addEventListener(int s, int eventID, ICatchICameraListener listener) {
            cameraListeners.computeIfAbsent(eventID, k -> new CopyOnWriteArrayList<>()).add(listener);
            return ok(true);
        }

        @Implementation
        protected static String removeEventListener(int s, int eventID, ICatchICameraListener listener) {
            List<ICatchICameraListener> l = cameraListeners.get(eventID);
            return l != null && l.remove(listener) ? ok(true) : error("IchListenerNotExistsException");
        }
    }

    @Implements(className = "com.evsalor.control.core.jni.JCameraProperty")
    public static class CameraProperty {
        static String known(int id, java.util.function.Supplier<String> reply) {
            return whenConnected(() -> properties.containsKey(id) ? reply.get() : error("IchDevicePropException"));
        }

        static String set(int id, Object value) {
            return known(id, () -> {
                JSONArray allowed = options.get(id);
                boolean ok = allowed.length() == 0;
                for (int i = 0; i < allowed.length(); i++) ok |= allowed.opt(i).equals(value);
                if (ok) properties.put(id, value);
                return ok(ok);
            });
        }

        @Implementation
        protected static String getSupportedProperties(int s) { return whenConnected(() -> ok(new JSONArray(properties.keySet()))); }

        @Implementation
        protected static String getCurrentPropertyValue(int s, int id) { return known(id, () -> ok(properties.get(id))); }

        @Implementation
        protected static String getCurrentStringPropertyValue(int s, int id) { return known(id, () -> ok(properties.get(id).toString())); }

        @Implementation
        protected static String setPropertyValue(int s, int id, int value) { return set(id, value); }

        @Implementation
        protected static String setStringPropertyValue(int s, int id, String value) { return set(id, value); }

        @Implementation
        protected static String getSupportedPropertyValues(int s, int id) { return known(id, () -> ok(options.get(id))); }

        @Implementation
        protected static String getSupportedStringPropertyValues(int s, int id) { return known(id, () -> ok(options.get(id))); }

        @Implementation
        protected static String getCurrentStreamingInfo(int s) {
            return whenConnected(() -> ok("{\"codec\":41,\"videoW\":1280,\"videoH\":720,\"frameRate\":30,\"bitrate\":2000000}"));
        }
    }

    @Implements(className = "com.evsalor.control.core.jni.JCameraInfo")
    public static class CameraInfo {
        @Implementation
        protected static String getSDKVersion() { return ok("stand-in 1.0"); }

        @Implementation
        protected static String getCameraFWVersion(int s) { return whenConnected(() -> ok("FW 2.0.1")); }

        @Implementation
        protected static String getCameraProductName(int s) { return whenConnected(() -> ok("Crosstour/CT9500")); }
    }

    @Implements(className = "com.evsalor.control.core.jni.JCameraPlayback")
    public static class CameraPlayback {
        @Implementation
        protected static String listFiles(int s, int type) {
            return whenConnected(() -> {
                JSONArray a = new JSONArray();
                for (JSONObject f : files) if (type == 0 || f.optInt("type") == type) a.put(f);
                return ok(a);
            });
        }

        @Implementation
        protected static String openFileTransChannel(int s) { return whenConnected(() -> ok(transferOpen = true)); }

        @Implementation
        protected static String closeFileTransChannel(int s) { return whenConnected(() -> ok(!(transferOpen = false))); }

        @Implementation
        protected static String cancelFileDownload(int s) { return whenConnected(() -> ok(true)); }

        @Implementation
        protected static String downloadFile(int s, String file, String path) {
            return whenConnected(() -> {
                JSONObject f = file(file);
                if (f == null) return error("IchNoSuchFileException");
                try {
                    while (held.contains(f.optInt("handle"))) Thread.sleep(10);
                    Files.write(new File(path).toPath(), data.get(f.optInt("handle")));
                    return ok(true);
                } catch (Exception e) {
                    return ok(false);
                }
            });
        }

        @Implementation
        protected static String deleteFile(int s, String file) {
            return whenConnected(() -> {
                JSONObject f = file(file);
                return f == null ? error("IchNoSuchFileException") : ok(files.remove(f));
            });
        }

        @Implementation
        protected static String getThumbnail(int s, String file, byte[] buffer) {
            return whenConnected(() -> {
                JSONObject f = file(file);
                if (f == null) return error("IchNoSuchFileException");
                byte[] thumb = thumbnail(f.optInt("type"));
                System.arraycopy(thumb, 0, buffer, 0, thumb.length);
                return ok(thumb.length);
            });
        }
    }

    @Implements(className = "com.evsalor.pancam.core.jni.JPancamSession")
    public static class PancamSession {
        @Implementation
        protected static String createSession() { return ok(1); }

        @Implementation
        protected static String prepareSessionNET(int s, String ip, String localIp, int a, int r, int g, int b, float xdpi, float ydpi) {
            return ok(HOST.equals(ip));
        }
    }

    @Implements(className = "com.evsalor.pancam.core.jni.JPancamConfig")
    public static class PancamConfig {
        @Implementation
        protected static String disableDumpTransportStream(boolean video) { return ok(true); }
    }

    @Implements(className = "com.evsalor.pancam.core.jni.JPancamInfo")
    public static class PancamInfo {
        @Implementation
        protected static String getSDKVersion() { return ok("stand-in 1.0"); }
    }

    @Implements(className = "com.evsalor.pancam.core.jni.JPancamControl")
    public static class PancamControl {
        @Implementation
        protected static String addEventListener(int s, int eventID, CoreEventListener listener, int listenerID) {
            playbackListeners.computeIfAbsent(eventID, k -> new CopyOnWriteArrayList<>()).add(listener);
            return ok(true);
        }

        @Implementation
        protected static String removeEventListener(int s, int eventID, int listenerID) {
            List<CoreEventListener> l = playbackListeners.get(eventID);
            return l != null && l.removeIf(c -> c.getListenerHash() == listenerID) ? ok(true) : error("IchListenerNotExistsException");
        }
    }

    @Implements(className = "com.evsalor.pancam.core.jni.JSurfaceContext")
    public static class SurfaceContext {
        @Implementation
        protected static String createSurfaceContext(Surface surface) { return ok(surface == null ? -1 : 7); }

        @Implementation
        protected static String setViewPort(int id, int x, int y, int w, int h) { return id == 7 ? ok(true) : error("IchGLSurfaceNotSetException"); }

        @Implementation
        protected static String deleteSurfaceContext(int id) { return ok(id == 7); }
    }

    @Implements(className = "com.evsalor.pancam.core.jni.JPancamPreview")
    public static class PancamPreview {
        @Implementation
        protected static String getStreamControl(int s) { return ok(1); }

        @Implementation
        protected static String getStreamPublish(int s) { return ok(2); }

        @Implementation
        protected static String getStreamStablization(int s) { return ok(3); }

        @Implementation
        protected static String enableRender(int s, int surfaceID) { return ok(surfaceID == 7); }

        @Implementation
        protected static String start(int s, String parameter, boolean audio, int fps, boolean convertVideo, boolean convertAudio) {
            return whenConnected(() -> {
                if (streaming) return error("IchStreamAlreadyStartedException");
                previewParam = parameter;
                return ok(streaming = true);
            });
        }

        @Implementation
        protected static String stop(int s) {
            if (!streaming) return error("IchStreamNotRunningException");
            return ok(!(streaming = false));
        }
    }

    @Implements(className = "com.evsalor.pancam.core.jni.JPancamVideoPlayback")
    public static class PancamVideoPlayback {
        static JSONObject current;

        @Implementation
        protected static String getStreamControl(int s) { return ok(4); }

        @Implementation
        protected static String getStreamPublish(int s) { return ok(5); }

        @Implementation
        protected static String getStreamStablization(int s) { return ok(6); }

        @Implementation
        protected static String enableRender(int s, int surfaceID) { return ok(surfaceID == 7); }

        @Implementation
        protected static String disableRender(int s) { return ok(8); }

        /** Starts a camera video: caching starts, fills and ends, then the first frame (pts 0) shows. */
        @Implementation
        protected static String play(int s, String file, double cacheTime, boolean disableAudio, boolean remote) {
            return whenConnected(() -> {
                JSONObject f = file(file);
                if (f == null || f.optInt("type") != 2) return error("IchFileNotFoundException");
                if (playing) return error("IchStreamAlreadyStartedException");
                current = f;
                playing = true;
                paused = false;
                pts = 0;
                sendPlaybackEvent(67, 1, 0, 0);
                sendPlaybackEvent(69, 100, 100, 0);
                sendPlaybackEvent(67, 2, 0, 0);
                sendPlaybackEvent(71, 0, 0, 0);
                return ok(true);
            });
        }

        @Implementation
        protected static String getLength(int s) { return playing ? ok(current.optInt("seconds")) : error("IchStreamNotRunningException"); }

        @Implementation
        protected static String pause(int s) { return playing && !paused ? ok(paused = true) : error("IchPauseFailedException"); }

        @Implementation
        protected static String resume(int s) { return playing && paused ? ok(!(paused = false)) : error("IchResumeFailedException"); }

        @Implementation
        protected static String seek(int s, double to) {
            if (!playing || to < 0 || to > current.optInt("seconds")) return error("IchSeekFailedException");
            pts = to;
            sendPlaybackEvent(71, 0, 0, to);
            return ok(true);
        }

        @Implementation
        protected static String stop(int s) {
            if (!playing) return error("IchStreamNotRunningException");
            playing = paused = false;
            sendPlaybackEvent(72, 0, 0, 0);
            return ok(true);
        }
    }
}

/*
 * Stand-in for an MStar camera: answers
 * /cgi-bin/Config.cgi?action=get|set|dir|del&property=P[&value=V] from its own properties and card
 * files. A reply is a status line (0 when done), a message line, then one "key=value" line per
 * property asked for ("Camera.Menu.*" asks for the whole menu; a bare name is looked up under
 * Camera.Menu. too). Sets are checked against each menu's options; the action properties
 * TimeSettings, SD0=format, FactoryReset, Net=reset and Camera.System.Power=Off set the clock,
 * empty the card, restore the menu, restore the Wi-Fi name and key, and shut the camera down (it
 * stops answering). Video=capture adds a photo to the card and Video=record starts or stops
 * recording, a stop adding the video. "dir" lists a folder's files (DCIM videos, Photo photos,
 * "from" and "count" picking the page) as XML, "del" removes the file whose card path is given
 * with '$' for '/', and each file downloads at its card path; a photo is a small JPEG picture.
 */
package com.obtafen.cameras;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MStarCamera extends CameraServer {
    private static final String MENU = "Camera.Menu.";
    private static final String[][] MENU_DEFAULTS = {
            {"UIMode", "VIDEO_PREVIEW", "VIDEO_PREVIEW,CAPTURE"},
            {"VideoRes", "1080P30", "4K15,2.7K30,1080P60,1080P30,720P120"},
            {"ImageRes", "12MP", "20MP,16MP,12MP,8MP"},
            {"SlowMotion", "OFF", "OFF,2X,4X"},
            {"PowerSaving", "OFF", "OFF,1MIN,5MIN"},
            {"SoundIndicator", "ON", "ON,OFF"},
            {"TVSystem", "NTSC", "NTSC,PAL"},
            {"AWB", "AUTO", "AUTO,DAYLIGHT,CLOUDY,FLUORESCENT1,FLUORESCENT2,FLUORESCENT3"},
            {"EV", "EV0", "EVN200,EVN167,EVN100,EVN067,EV0,EVP033,EVP100,EVP133,EVP200"},
            {"PhotoBurst", "OFF", "OFF,3_1SEC,5_1SEC"},
            {"Timelapse", "OFF", "OFF,2SEC,10SEC"},
            {"Flicker", "50Hz", "50Hz,60Hz"},
    };

    /** A file on the card, at its card path (/SD/DCIM/... or /SD/Photo/...). */
    public static class CardFile {
        public final String path;
        public final byte[] data;
        public final int seconds;
        public final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

        public CardFile(String path, int seconds) {
            this.path = path;
            this.data = path.endsWith(".JPG") ? picture(Color.WHITE) : ("MStarCamera " + path).getBytes(StandardCharsets.UTF_8);
            this.seconds = seconds;
        }
    }

    public final List<CardFile> files = new ArrayList<>();
    public final Map<String, String> props = new LinkedHashMap<>();
    private final Map<String, List<String>> options = new HashMap<>();
    /** The clock as TimeSettings last set it, yyyy$MM$dd$HH$mm$ss. */
    public String time = "";
    public int formats;
    private boolean poweringOff;
    private long recordStart = -1;
    private int fileNumber;

    public MStarCamera() {
        props.put(MENU + "FWversion", "MS-2.1.0");
        props.put(MENU + "SD0", "CARD_IN");
        factoryMenu();
        defaultWiFi();
        props.put("Camera.Battery.Level", "80");
        props.put("Camera.Record.Remaining", "3600");
        props.put("Camera.Capture.Remaining", "1200");
    }

    private void factoryMenu() {
        for (String[] d : MENU_DEFAULTS) {
            props.put(MENU + d[0], d[1]);
            options.put(MENU + d[0], Arrays.asList(d[2].split(",")));
        }
    }

    private void defaultWiFi() {
        props.put("Net.WIFI_AP.SSID", "MSTAR_CAM");
        props.put("Net.WIFI_AP.CryptoKey", "12345678");
    }

    @Override
    protected Object answer(String path, Map<String, String> q) {
        if (!path.equals("/cgi-bin/Config.cgi")) {
            for (CardFile f : files) if (f.path.equals(path)) return f.data;
            return null;
        }
        String property = q.getOrDefault("property", ""), value = q.get("value");
        if ("dir".equals(q.get("action"))) return list(property, Integer.parseInt(q.get("from")), Integer.parseInt(q.get("count")));
        if ("del".equals(q.get("action"))) {
            return files.removeIf(f -> f.path.equals(property.replace('$', '/'))) ? status(0, "OK") : status(-1, "No such file");
        }
        if ("get".equals(q.get("action"))) {
            StringBuilder lines = new StringBuilder();
            if (property.equals(MENU + "*")) {
                props.forEach((k, v) -> { if (k.startsWith(MENU)) lines.append(k).append('=').append(v).append('\n'); });
            } else {
                String key = props.containsKey(property) ? property : MENU + property;
                if (!props.containsKey(key)) return status(723, "Unknown property");
                lines.append(property).append('=').append(props.get(key)).append('\n');
            }
            return "0\nOK\n" + lines;
        }
        if (!"set".equals(q.get("action")) || value == null) return status(-1, "Unknown action");
        switch (property) {
            case "TimeSettings":
                if (!value.matches("\\d{4}(\\$\\d{2}){5}")) return status(-1, "Bad time");
                time = value;
                return status(0, "OK");
            case "SD0":
                if (!value.equals("format") || !"CARD_IN".equals(props.get(MENU + "SD0"))) return status(-1, "No card");
                formats++;
                files.clear();
                props.put("Camera.Capture.Remaining", "1500");
                return status(0, "OK");
            case "FactoryReset":
                factoryMenu();
                return status(0, "OK");
            case "Net":
                if (!value.equals("reset")) return status(-1, "Bad value");
                defaultWiFi();
                return status(0, "OK");
            case "Camera.System.Power":
                if (!value.equals("Off")) return status(-1, "Bad value");
                poweringOff = true;
                return status(0, "OK");
            case "Video":
                boolean card = "CARD_IN".equals(props.get(MENU + "SD0"));
                if (!card || !value.equals("capture") && !value.equals("record")) return status(-1, "Bad value");
                if (value.equals("capture")) {
                    files.add(new CardFile(String.format(Locale.US, "/SD/Photo/IMG_%04d.JPG", ++fileNumber), 0));
                } else if (recordStart < 0) {
                    recordStart = System.currentTimeMillis();
                } else {
                    int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
                    files.add(new CardFile(String.format(Locale.US, "/SD/DCIM/VID_%04d.MOV", ++fileNumber), seconds));
                    recordStart = -1;
                }
                return status(0, "OK");
            case "Net.WIFI_AP.SSID":
            case "Net.WIFI_AP.CryptoKey":
                if (value.isEmpty() || property.endsWith("CryptoKey") && value.length() < 8) return status(-1, "Bad value");
                props.put(property, value);
                return status(0, "OK");
        }
        List<String> allowed = options.get(property);
        if (allowed == null || !allowed.contains(value)) return status(-1, "Bad value");
        props.put(property, value);
        return status(0, "OK");
    }

    @Override
    protected void afterReply() {
        if (poweringOff) new Thread(this::stop).start();
    }

    /** The folder's files (DCIM videos, Photo photos), newest first, from..from+count, as the camera's XML. */
    private String list(String folder, int from, int count) {
        List<CardFile> in = new ArrayList<>();
        for (CardFile f : files) if (f.path.startsWith("/SD/" + folder + "/")) in.add(0, f);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + folder + ">\n");
        for (CardFile f : in.subList(Math.min(from, in.size()), Math.min(from + count, in.size()))) {
            xml.append(String.format(Locale.US, "<file>\n<name>%s</name>\n<format time=\"%d\">%s</format>\n<size>%d</size>\n<attr>RW</attr>\n<time>%s</time>\n</file>\n",
                    f.path, f.seconds, f.path.endsWith(".JPG") ? "jpeg" : "mov", f.data.length, f.time));
        }
        return xml.append("<amount>").append(in.size()).append("</amount>\n</").append(folder).append(">\n").toString();
    }

    private static String status(int code, String message) {
        return code + "\n" + message + "\n";
    }
}

/*
 * Stand-in for an MStar camera: answers /cgi-bin/Config.cgi?action=get|set&property=P[&value=V]
 * from its own properties. A reply is a status line (0 when done), a message line, then one
 * "key=value" line per property asked for ("Camera.Menu.*" asks for the whole menu; a bare name
 * is looked up under Camera.Menu. too). Sets are checked against each menu's options; the action
 * properties TimeSettings, SD0=format, FactoryReset, Net=reset and Camera.System.Power=Off set the
 * clock, empty the card, restore the menu, restore the Wi-Fi name and key, and shut the camera
 * down (it stops answering).
 */
package com.obtafen.cameras;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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

    public final Map<String, String> props = new LinkedHashMap<>();
    private final Map<String, List<String>> options = new HashMap<>();
    /** The clock as TimeSettings last set it, yyyy$MM$dd$HH$mm$ss. */
    public String time = "";
    public int formats;
    private boolean poweringOff;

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
        if (!path.equals("/cgi-bin/Config.cgi")) return null;
        String property = q.getOrDefault("property", ""), value = q.get("value");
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

    private static String status(int code, String message) {
        return code + "\n" + message + "\n";
    }
}

/*
 * Stand-in for a HiSilicon (Hi3559) camera: answers the hisnet CGI requests under
 * /cgi-bin/hisnet/ from its own state, in the new dialect (work modes by name:
 * getallworkmode, getcurallinfo, setcurworkmode, getprimarymenuitem, getsecondmenuitem) or the old
 * one (numbered modes: getallinfo, setworkmode, getcapability, getparameter), and serves its card
 * files for download at their paths. Replies are "var key=value;" text, "Success", or
 * "SvrFuncResult=<code>" when the camera refuses.
 */
package com.obtafen.cameras;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps one simulated camera's state (work mode, menus, card files, the recording start time with
 * -1 when idle) and turns each hisnet request into a reply inside answer, which CameraServer calls
 * under its lock so requests never change this state at the same time. Menus are built by add from
 * spec strings of the form name=value:option,option;… and defaults rebuilds them for the dialect
 * that newCGI picks. A CGI name of the other dialect, an unknown name or a request in the wrong
 * state falls out of the switch to SvrFuncResult=-1, while a rejected setcurparameter gives -222.
 * Photos and stopped recordings add card files through addFile, numbered by one counter shared by
 * both kinds.
 */
public class HisiCamera extends CameraServer {
    public static final String CGI = "/cgi-bin/hisnet/";
    public static final String[] PHOTO_MODES = {"Normal Photo", "Timing Photo", "Burst Photo"};
    public static final String[] VIDEO_MODES = {"Normal Video", "Loop Video", "Timelapse Video"};

    /** One menu of a work mode: its options and the one in effect. */
    public static class Menu {
        public final List<String> options;
        public String value;

        Menu(String value, String options) {
            this.value = value;
            this.options = Arrays.asList(options.split(","));
        }
    }

    /** A file on the card. */
    public static class CardFile {
        public final String path;
        /** yyyyMMddHHmmss, when it was made. */
        public String create;
        public final byte[] data;
        public final int seconds;

        public CardFile(String path, byte[] data, int seconds) {
            this.path = path;
            this.data = data;
            this.seconds = seconds;
            create = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        }
    }

    public final boolean newCGI;
    /** Work mode, then menu name (old dialect: menu type number), then the menu. "System" holds camera-wide menus. */
    public final Map<String, Map<String, Menu>> menus = new LinkedHashMap<>();
    public final List<CardFile> files = new ArrayList<>();
    public String mode;
    public boolean sdIn = true;
    public int battery = 85;
    public boolean charging;
    /** The clock as setsystime last set it, yyyyMMddHHmmss. */
    public String time = "";
    private long recordStart = -1;
    private int fileNumber;

    public HisiCamera(boolean newCGI) {
        this.newCGI = newCGI;
        defaults();
    }

    /** Factory settings: every menu back to its first value and the first photo mode. */
    private void defaults() {
        menus.clear();
        if (newCGI) {
            mode = "Normal Photo";
            String optical = "ISO=AUTO:AUTO,100,200,400,800;Exposure Compensation=0:-1.0,-0.5,0,+0.5,+1.0;AWB=AUTO:AUTO,Daylight,Cloudy;Scene=Normal:Normal,Landscape,Night;";
            String photo = "Resolution=12M:12M,8M,5M;Lens Angle=Wide:Wide,Medium,Narrow;Data Stamp=OFF:OFF,ON;";
            String video = "Resolution=1080P30:4k30,2.7K30,1080P60,1080P30;FOV=Wide:Wide,Narrow;";
            add("Normal Photo", photo + optical + "WDR=OFF:OFF,ON;Shutter=AUTO:AUTO,1S,2S");
            add("Timing Photo", photo + "Self-Timer=5S:2S,5S,10S");
            add("Burst Photo", photo + "Burst Number=5 Photos:3 Photos,5 Photos,10 Photos");
            add("Normal Video", video + optical + "Record Mute=OFF:OFF,ON;Anti-shake=OFF:OFF,ON;Encode Mode=H.264:H.264,H.265;"
                    + "Metering Mode=Center:Center,Average;Video segmentation=3Min:1Min,3Min,5Min;Distortion correction=OFF:OFF,ON");
            add("Loop Video", video + "Looping Time=3Min:1Min,3Min,5Min");
            add("Timelapse Video", video + "TimeLapse=2S:1S,2S,5S");
            add("System", "Light Frequency=50HZ:50HZ,60HZ");
        } else {
            // Old firmware numbers its modes (0 photo, 1 timer, 10 burst, 20 video, 21 loop, 22 time-lapse) and menu types.
            mode = "0";
            add("0", "0=12M:12M,8M;2=Normal:Normal,Landscape");
            add("1", "0=12M:12M,8M;1=5S:2S,5S,10S");
            add("10", "0=12M:12M,8M;1=5:3,5,10");
            add("20", "0=1080P30:1080P60,1080P30");
            add("21", "0=1080P30:1080P60,1080P30;7=3Min:1Min,3Min");
            add("22", "0=1080P30:1080P60,1080P30;1=2S:1S,2S,5S");
        }
    }

    private void add(String workMode, String spec) {
        Map<String, Menu> m = new LinkedHashMap<>();
        for (String item : spec.split(";")) {
            String[] nameRest = item.split("=", 2), valueOptions = nameRest[1].split(":", 2);
            m.put(nameRest[0], new Menu(valueOptions[0], valueOptions[1]));
        }
        menus.put(workMode, m);
    }

    public String value(String workMode, String menu) {
        return menus.get(workMode).get(menu).value;
    }

    @Override
    protected Object answer(String path, Map<String, String> q) {
        if (!path.startsWith(CGI)) {
            for (CardFile f : files) if (path.equals("/" + f.path)) return f.data;
            return null;
        }
        String cgi = path.substring(CGI.length()).replace(".cgi", "");
        boolean recording = recordStart >= 0;
        switch (cgi) {
            case "getdeviceattr":
                return vars("name", "HisiCam", "softversion", "V1.0.8", "model", "HS-3559", "serialnum", "0001");
            case "getbatterycapacity":
                return vars("capacity", "" + battery, "charge", charging ? "1" : "0", "ac", charging ? "1" : "0");
            case "getsdstate": {
                long used = 0;
                for (CardFile f : files) used += f.data.length;
                return vars("sdstate", sdIn ? "SDOK" : "SDNONE", "used", sdIn ? "" + used : "0", "total", sdIn ? "30000000" : "0");
            }
            case "getallworkmode":
                if (!newCGI) break;
                return vars("photo", String.join(",", PHOTO_MODES), "video", String.join(",", VIDEO_MODES));
            case "getcurallinfo":
            case "getallinfo":
                if (newCGI != cgi.equals("getcurallinfo")) break;
                return vars("mode", mode, "state", recording ? "record" : "normal", "event", "normal",
                        "pasttime", "" + (recording ? (System.currentTimeMillis() - recordStart) / 1000 : 0));
            case "setcurworkmode":
            case "setworkmode": {
                String m = q.get("workmode");
                if (newCGI != cgi.equals("setcurworkmode") || recording || "System".equals(m) || !menus.containsKey(m)) break;
                mode = m;
                return "Success";
            }
            case "getprimarymenuitem": {
                Map<String, Menu> m = menus.get(q.get("workmode"));
                if (!newCGI || m == null) break;
                List<String> cur = new ArrayList<>();
                for (Menu menu : m.values()) cur.add(menu.value);
                return vars("item", String.join(",", m.keySet()), "cur", String.join(",", cur));
            }
            case "getsecondmenuitem":
            case "getcapability":
            case "getparameter": {
                Menu menu = menu(q.get("workmode"), q.get(newCGI ? "name" : "type"));
                if (menu == null || newCGI != cgi.equals("getsecondmenuitem")) break;
                if (cgi.equals("getcapability")) return vars("capability", String.join(",", menu.options));
                if (cgi.equals("getparameter")) return vars("value", menu.value);
                return vars("item", String.join(",", menu.options), "value", menu.value);
            }
            case "setcurparameter": {
                Menu menu = menu(q.get("workmode"), q.get("name"));
                if (menu == null || !menu.options.contains(q.get("value"))) return fail(-222);
                menu.value = q.get("value");
                return "Success";
            }
            case "photo":
                if (!sdIn || recording || !"start".equals(q.get("cmd")) || !mode.equals(q.get("type"))) break;
                // a burst takes as many photos as its Burst Number says ("5 Photos"; old firmware: menu 1 of mode 10)
                String burst = mode.equals("Burst Photo") ? value(mode, "Burst Number") : mode.equals("10") ? value(mode, "1") : "1";
                for (int i = Integer.parseInt(burst.split(" ")[0]); i > 0; i--) addFile("IMG_%04d.JPG", 0);
                return "Success";
            case "record":
                if (!sdIn) break;
                if ("start".equals(q.get("cmd")) && !recording) {
                    recordStart = System.currentTimeMillis();
                    return "Success";
                }
                if ("stop".equals(q.get("cmd")) && recording) {
                    addFile("VID_%04d.MP4", (int) ((System.currentTimeMillis() - recordStart) / 1000));
                    recordStart = -1;
                    return "Success";
                }
                break;
            case "getfilecount":
                if (!sdIn) break;
                return vars("count", "" + files.size());
            case "getfilelistinfoios": {
                if (!sdIn) break;
                int start = Integer.parseInt(q.get("start")), end = Math.min(Integer.parseInt(q.get("end")), files.size());
                StringBuilder json = new StringBuilder("[");
                for (int i = start - 1; i < end; i++) {
                    CardFile f = files.get(i);
                    if (json.length() > 1) json.append(',');
                    json.append(String.format(Locale.US, "{\"path\":\"%s\",\"create\":\"%s\",\"size\":\"%d\",\"time\":\"%d\"}",
                            f.path, f.create, f.data.length, f.seconds));
                }
                return json.append(']').toString();
            }
            case "deletefile":
                if (files.removeIf(f -> f.path.equals(q.get("name")))) return "Success";
                break;
            case "sdcommand":
                if (!sdIn || !q.containsKey("format")) break;
                files.clear();
                return "Success";
            case "reset":
                defaults();
                return "Success";
            case "setsystime":
                if (q.getOrDefault("time", "").length() != 14) break;
                time = q.get("time");
                return "Success";
        }
        return fail(-1);
    }

    private Menu menu(String workMode, String name) {
        Map<String, Menu> m = menus.get(workMode);
        return m == null ? null : m.get(name);
    }

    private void addFile(String pattern, int seconds) {
        String name = String.format(Locale.US, pattern, ++fileNumber);
        files.add(new CardFile("DCIM/100HSCAM/" + name, ("HisiCamera " + name).getBytes(StandardCharsets.UTF_8), seconds));
    }

    private static String vars(String... keyValues) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) sb.append("var ").append(keyValues[i]).append("=\"").append(keyValues[i + 1]).append("\";\n");
        return sb.toString();
    }

    private static String fail(int code) {
        return "SvrFuncResult=" + code;
    }
}

/*
 * Converts between ICatchFile and a JSON object under the keys handle, type, path, name, size,
 * date, width and height. toICatchFile writes one file's text, and toIcatchFiles reads an array
 * through fromJson. Neither throws: errors are printed.
 */
package com.evsalor.pancam.core.util.type;

import com.evsalor.reliant.customer.type.ICatchFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** ICatchFile to and from the JSON the native side reads and writes. */
public class NativeFile {
    public static String toICatchFile(ICatchFile f) {
        JSONObject o = new JSONObject();
        try {
            o.put("handle", f.getFileHandle()).put("type", f.getFileType()).put("path", f.getFilePath())
                    .put("name", f.getFileName()).put("size", f.getFileSize()).put("date", f.getFileDate())
                    .put("width", f.getFileWidth()).put("height", f.getFileHeight());
        } catch (Exception e) {
            // The object built so far is still returned, so a failed put yields text with fewer
            // keys.
            e.printStackTrace();
        }
        return o.toString();
    }

    /**
     * opt* readers give 0 or an empty string for a missing key instead of throwing.
     */
    public static ICatchFile fromJson(JSONObject o) {
        return new ICatchFile(o.optInt("handle"), o.optInt("type"), o.optString("path"), o.optString("name"),
                o.optLong("size"), o.optLong("date"), o.optInt("width"), o.optInt("height"));
    }

    /** A JSON array of files; null or bad text gives an empty list. */
    public static List<ICatchFile> toIcatchFiles(String json) {
        List<ICatchFile> files = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(json);
            // A non-object element throws and ends the loop, keeping what was read: for
            // [{"handle":1},5,{"handle":3}] the list holds one file.
            for (int i = 0; i < a.length(); i++) files.add(fromJson(a.getJSONObject(i)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }
}

package com.norlano.GasApp.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLConnection;
import java.util.Locale;

/** File size and type helpers. */
public class FileUtils {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** Size of the file in bytes (0 when it does not exist). */
    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0L;
    }

    /** The size in the unit given by sizeType (1 B, 2 KB, 3 MB, 4 GB), rounded to two decimals. */
    public static double FormetFileSize(long fileSize, int sizeType) {
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = fileSize / 1024d;
                break;
            case SIZETYPE_MB:
                value = fileSize / (1024d * 1024d);
                break;
            case SIZETYPE_GB:
                value = fileSize / (1024d * 1024d * 1024d);
                break;
            default:
                value = fileSize;
                break;
        }
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** MIME type of the file from its extension, e.g. "image/jpeg". */
    public static String getMediaType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        } else if (name.endsWith(".bmp")) {
            return "image/bmp";
        }
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }
}

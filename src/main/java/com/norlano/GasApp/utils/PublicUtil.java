package com.norlano.GasApp.utils;

import com.norlano.GasApp.bean.OilType;
import com.orhanobut.hawk.Hawk;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small shared helpers: empty checks, money formatting, phone masking and oil-type names.
 * <p>
 * Oil types travel as server codes ("2", "3", "4", "5" = diesel …); their display names come from
 * the start-up configuration's {@code oilTypeList} (Hawk "oilTypeList", {@code val} → {@code name}),
 * with the usual names as fallback.
 */
public class PublicUtil {
    private static final Map<String, String> DEFAULT_OIL_NAMES = new LinkedHashMap<>();

    static {
        DEFAULT_OIL_NAMES.put("2", "92#");
        DEFAULT_OIL_NAMES.put("3", "95#");
        DEFAULT_OIL_NAMES.put("4", "98#");
        DEFAULT_OIL_NAMES.put("5", "0#");
    }

    /** True for null, "" and blank text. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * False for null, blank text or the text "null", and for empty collections, maps and arrays;
     * true for anything else.
     */
    public static boolean isNotEmpty(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CharSequence) {
            String s = obj.toString().trim();
            return !s.isEmpty() && !"null".equals(s);
        }
        if (obj instanceof Collection) {
            return !((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return !((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(obj) > 0;
        }
        return true;
    }

    /** The amount with two decimals, rounded half up, e.g. 7.5 → "7.50". */
    public static String getTwoPoint(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0.00";
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The amount with at most two decimals and no trailing zeros, e.g. 10.0 → "10", 2.50 → "2.5". */
    public static String doubleUnitDot(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        BigDecimal d = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        if (d.scale() < 0) {
            d = d.setScale(0);
        }
        return d.toPlainString();
    }

    /** The phone number with the middle four digits hidden, e.g. "138****5678". */
    public static String getHidePhone(String phone) {
        if (phone == null) {
            return "";
        }
        String p = phone.trim();
        if (p.length() >= 7) {
            return p.substring(0, 3) + "****" + p.substring(p.length() - 4);
        }
        return p;
    }

    /** Display name of an oil-type code, e.g. "2" → "92#"; an unknown code is returned as it is. */
    public static String getOilType(String code) {
        if (code == null) {
            return "";
        }
        String key = code.trim();
        for (OilType t : oilTypes()) {
            if (key.equals(t.getVal()) && t.getName() != null) {
                return t.getName();
            }
        }
        String name = DEFAULT_OIL_NAMES.get(key);
        return name != null ? name : key;
    }

    /** Server code of an oil-type display name, e.g. "92#" → "2"; the reverse of {@link #getOilType}. */
    public static String getServerOilType(String name) {
        if (name == null) {
            return "";
        }
        String key = name.trim();
        for (OilType t : oilTypes()) {
            if (key.equals(t.getName()) && t.getVal() != null) {
                return t.getVal();
            }
        }
        for (Map.Entry<String, String> e : DEFAULT_OIL_NAMES.entrySet()) {
            if (e.getValue().equals(key)) {
                return e.getKey();
            }
        }
        return key;
    }

    /** Price unit of an oil type: "元/m³" for CNG, "元/kg" for LNG, otherwise "元/L". */
    public static String getOilUnit(String code) {
        String name = getOilType(code).toUpperCase();
        if (name.contains("CNG")) {
            return "元/m³";
        }
        if (name.contains("LNG")) {
            return "元/kg";
        }
        return "元/L";
    }

    private static List<OilType> oilTypes() {
        List<OilType> result = new ArrayList<>();
        if (Hawk.isBuilt()) {
            try {
                List<?> list = Hawk.get("oilTypeList");
                if (list != null) {
                    for (Object o : list) {
                        if (o instanceof OilType) {
                            result.add((OilType) o);
                        }
                    }
                }
            } catch (Exception e) {
                // unreadable stored value: use the defaults
            }
        }
        return result;
    }
}

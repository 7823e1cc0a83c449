package com.norlano.GasApp.utils;

import com.norlano.GasApp.bean.AddgasImage;
import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * Tip texts for the screens' title-bar pop-ups. They come from the start-up configuration
 * ({@code UpimInit.appItemInfo}, kept in Hawk under "imageList"): the description of the item whose
 * type is the asked one.
 */
public class PopTipsUtils {

    /** The tip of the given type, or "" when there is none. */
    public static String getTips(int type) {
        if (!Hawk.isBuilt()) {
            return "";
        }
        try {
            List<?> items = Hawk.get("imageList");
            if (items != null) {
                for (Object o : items) {
                    if (o instanceof AddgasImage) {
                        AddgasImage item = (AddgasImage) o;
                        if (item.getType() == type && item.getDescription() != null) {
                            return item.getDescription();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // unreadable stored value: no tip
        }
        return "";
    }
}

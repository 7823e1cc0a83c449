// Small replacement for the AMap cloud search SDK: instead of AMap's cloud tables it asks the
// project's backend replacement (stubs/server) at the system property gasapp.baseUrl (default
// http://127.0.0.1:8089/):
//   GET <baseUrl>api/cloud/search?tableId=&key=&privateKey=&lat=&lng=&radius=&pageSize=&pageNum=&filter=
// and reads the envelope {"code":200,"message":..,"data":{"count":N,"items":[{"id","title","snippet",
// "lat","lng","distance","customfield":{..}}]}}. The result is posted to the listener on the main
// thread with AMap's success code 1000; a failure envelope's code is passed on as it is, and a
// connection failure gives 1806 (an unreadable answer 1801), as the SDK's own network errors do.
package com.amap.api.services.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.orhanobut.hawk.Hawk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CloudSearch {
    static final int CODE_SUCCESS = 1000;
    static final int CODE_PROTOCOL_ERROR = 1801;
    static final int CODE_CONNECTION_FAILED = 1806;
    private static final int SERVER_SUCCESS = 200;
    private static final int TIMEOUT_MS = 10000;

    public interface OnCloudSearchListener {
        void onCloudSearched(CloudResult result, int rCode);

        /**
         * Never called by this stub, which has no detail lookup, unlike the SDK, where
         * searchCloudDetailAsyn delivers its result here.
         */
        void onCloudItemDetailSearched(CloudItemDetail detail, int rCode);
    }

    /** A circle around a centre point. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    /** Sort order; 1 is by distance, 0 by weight (the backend replacement sorts by distance). */
    public static class Sortingrules {
        private final int type;

        public Sortingrules(int type) {
            this.type = type;
        }
    }

    public static class Query {
        private final String tableId;
        /**
         * Kept but never written into the request URL, so the keyword narrows nothing, unlike the
         * SDK, where it filters the items searched.
         */
        private final String keyword;
        private final SearchBound bound;
        private final StringBuilder filter = new StringBuilder();
        /**
         * Kept but never sent, so results come in the backend replacement's order, whereas the SDK
         * sorts them by this rule.
         */
        private Sortingrules sortingrules;
        private int pageNum;
        private int pageSize = 20;

        public Query(String tableId, String keyword, SearchBound bound) {
            this.tableId = tableId;
            this.keyword = keyword;
            this.bound = bound;
        }

        /**
         * Adds the range condition "key:[min,max]"; several conditions are joined with '+', as in
         * AMap's filter syntax.
         */
        public void addFilterNum(String key, String min, String max) {
            if (filter.length() > 0) {
                filter.append('+');
            }
            filter.append(key).append(":[").append(min).append(',').append(max).append(']');
        }

        public void setSortingrules(Sortingrules sortingrules) {
            this.sortingrules = sortingrules;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnCloudSearchListener listener;

    public CloudSearch(Context context) {
        this.context = context;
    }

    public void setOnCloudSearchListener(OnCloudSearchListener listener) {
        this.listener = listener;
    }

    /** Runs the search on a background thread and posts the result to the main thread. */
    public void searchCloudAsyn(final Query query) {
        final String url = requestUrl(query);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CloudResult result = null;
                int rCode;
                try {
                    JSONObject envelope = JSON.parseObject(get(url));
                    if (envelope == null || !envelope.containsKey("code")) {
                        rCode = CODE_PROTOCOL_ERROR;
                    } else if (envelope.getIntValue("code") == SERVER_SUCCESS) {
                        result = parseResult(envelope.getJSONObject("data"));
                        rCode = CODE_SUCCESS;
                    } else {
                        rCode = envelope.getIntValue("code");
                    }
                } catch (IOException e) {
                    rCode = CODE_CONNECTION_FAILED;
                } catch (RuntimeException e) {
                    rCode = CODE_PROTOCOL_ERROR;
                }
                final CloudResult finalResult = result;
                final int finalCode = rCode;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnCloudSearchListener l = listener;
                        if (l != null) {
                            l.onCloudSearched(finalResult, finalCode);
                        }
                    }
                });
            }
        }, "CloudSearch").start();
    }

    private static String requestUrl(Query query) {
        // The request goes to the backend replacement rather than AMap's servers, and the table's
        // key and private key are read from Hawk on the calling thread when the URL is built.
        String base = System.getProperty("gasapp.baseUrl", "http://127.0.0.1:8089/");
        if (!base.endsWith("/")) {
            base += "/";
        }
        LatLonPoint center = query.bound != null ? query.bound.center : null;
        StringBuilder url = new StringBuilder(base).append("api/cloud/search");
        url.append("?tableId=").append(encode(query.tableId));
        url.append("&key=").append(encode(stored("key")));
        url.append("&privateKey=").append(encode(stored("privatekey")));
        url.append("&lat=").append(center != null ? String.valueOf(center.getLatitude()) : "");
        url.append("&lng=").append(center != null ? String.valueOf(center.getLongitude()) : "");
        url.append("&radius=").append(query.bound != null ? String.valueOf(query.bound.radius) : "");
        url.append("&pageSize=").append(query.pageSize);
        url.append("&pageNum=").append(query.pageNum);
        url.append("&filter=").append(encode(query.filter.toString()));
        return url.toString();
    }

    /**
     * The app keeps the cloud table's key and private key in Hawk ("key", "privatekey") and
     * switches them there on its retry; empty when Hawk is not initialised or holds nothing.
     */
    private static String stored(String hawkKey) {
        try {
            Object value = Hawk.get(hawkKey, "");
            return value == null ? "" : String.valueOf(value);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status + " without body");
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static CloudResult parseResult(JSONObject data) {
        ArrayList<CloudItem> items = new ArrayList<CloudItem>();
        if (data == null) {
            return new CloudResult(0, items);
        }
        JSONArray array = data.getJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                HashMap<String, String> customfield = new HashMap<String, String>();
                JSONObject fields = o.getJSONObject("customfield");
                if (fields != null) {
                    for (Map.Entry<String, Object> e : fields.entrySet()) {
                        customfield.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                    }
                }
                items.add(new CloudItem(o.getString("id"), o.getString("title"), o.getString("snippet"),
                        new LatLonPoint(o.getDoubleValue("lat"), o.getDoubleValue("lng")),
                        o.getIntValue("distance"), customfield));
            }
        }
        int count = data.containsKey("count") ? data.getIntValue("count") : items.size();
        return new CloudResult(count, items);
    }
}

/*
 * Shows gas stations on an AMap map around the camera center and tracks the device's position and
 * heading on it. Location fixes arrive through the LocationSource activate/deactivate pair and
 * move a flat GPS marker, which the orientation sensor rotates; each settled camera move can
 * trigger a cloud search, whose results are redrawn as station markers. Every station marker
 * carries its data packed into the snippet as "@"-separated fields, and getInfoWindow and render
 * split that string back apart by position to build the popup and its navigation, detail and VIP
 * actions. The last position, search center, table keys and filter type are kept in Hawk so they
 * survive the fragment.
 */
package com.norlano.GasApp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureSupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.cloud.CloudResult;
import com.amap.api.services.cloud.CloudSearch;
import com.amap.api.services.core.LatLonPoint;
import com.norlano.GasApp.activity.AddGasActivity;
import com.norlano.GasApp.activity.GasStationDetailActivity;
import com.norlano.GasApp.activity.LoginActivity;
import com.norlano.GasApp.activity.QRCaptureActivity;
import com.norlano.GasApp.activity.SearchStationActivity;
import com.norlano.GasApp.activity.SimpleNaviActivity;
import com.norlano.GasApp.base.BaseFragment;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

/**
 * Acts as location source, sensor listener, map event listener, info window adapter and cloud
 * search listener at once, so the map, sensors and search all call back into this single object
 * and share its fields.
 */
public class StationMapFragment extends BaseFragment implements LocationSource, AMapLocationListener, SensorEventListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMapTouchListener, CloudSearch.OnCloudSearchListener {
    @Bind(R.id.map_all)
    ImageView mapAll;
    @Bind(R.id.map_co)
    ImageView mapCo;
    /**
     * Resolved lazily by setUpMapIfNeeded; setUpMap and most callbacks dereference it without a
     * check, so it must be set first.
     */
    private AMap aMap;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards each good fix to it.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private MarkerOptions markerOptions;
    private ImageView info_img;
    private CloudSearch cloudSearch;
    /**
     * Rebuilt on every getGasStation call from the current center and filter.
     */
    private CloudSearch.Query query;
    private CloudSearch.SearchBound bound;
    private CloudItem cItem;
    /**
     * Set once getGasStation(false) has switched to the alternate table keys, so a second result
     * code 1009 does not retry again.
     */
    private boolean stationAgain;
    /**
     * Zoom at the last settled camera move, compared in onCameraChangeFinish to detect zoom
     * changes and reused when centering on a marker or result.
     */
    private float currentZoomLevel = 12f;
    /**
     * True until the first location callback and set again while no fix has ever arrived, so the
     * camera jumps to the first good fix.
     */
    public Boolean isFirstLocation = true;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private float mAngle;
    private long lastTime = 0;
    /**
     * Minimum milliseconds between applied heading updates in onSensorChanged.
     */
    private final long TIME_SENSOR = 100;
    /**
     * Latest good fix; null until one arrives, which several actions check before navigating or
     * searching.
     */
    private LatLng myPositon;
    /**
     * Set by the cooperative-stations button so the next search result centers the camera on its
     * first station, then cleared.
     */
    private boolean click = false;
    /**
     * 0 searches all stations, 1 restricts the cloud query to isCooperate 1 through 3.
     */
    private int mapStationType = 0;
    private Marker currentMarker, mGPSMarker;
    private LatLonPoint latLonPoint;
    /**
     * Center of the last search area; starts at 0,0, so the first camera settle is far from it and
     * always triggers a search.
     */
    private double centerLat, centerLng;
    /**
     * Camera target at the last settled move; the go-there buttons use it as the navigation end
     * point.
     */
    private LatLng destinationPosition;
    private Bundle mBundle;
    /**
     * Reused start and end lists for the navigation bundle; each go-there tap clears them and adds
     * one point.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

    @Override
    public void onResume() {
        super.onResume();
        // Only resolves the map; the location client rebuilt after onPause comes from the map
        // calling activate again, not from here.
        setUpMapIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the location client and the sensor listener while the fragment is not visible.
        deactivate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the last fix under the keys setUpMap and onCameraChangeFinish use as fallback
        // coordinates.
        if (myPositon != null) {
            Hawk.put("lastLat", myPositon.latitude);
            Hawk.put("lastLng", myPositon.longitude);
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
    }

    public static StationMapFragment newInstance() {
        return new StationMapFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_map;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Order matters: cloudSearch must exist before setUpMap, because the camera moves it
        // starts end in onCameraChangeFinish, which searches through cloudSearch.
        ButterKnife.bind(this, getContentView());
        cloudSearch = new CloudSearch(getApplicationContext());
        cloudSearch.setOnCloudSearchListener(this);
        setUpMapIfNeeded();
        setUpMap();
        // Resets the stored filter type to all stations on each start, matching the field's
        // initial 0.
        Hawk.put("mapStationType", 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown or hidden inside its container, the pause/resume lifecycle is
        // not run, so it is driven by hand here.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    private void setUpMapIfNeeded() {
        if (aMap == null) {
            // The map view is a child fragment in this layout; the cast fails if the map id holds
            // another fragment type.
            aMap = ((TextureSupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
        }
    }

    @OnClick({R.id.map_location, R.id.map_zoomin, R.id.map_zoomout, R.id.map_all, R.id.map_co, R.id.map_search})
    public void doOnclick(View v) {
        switch (v.getId()) {
            // Centers on the last fix at zoom 13.5 and closes any open popup first so it does not
            // stay over the moved map.
            case R.id.map_location:
                if (myPositon != null) {
                    if (currentMarker != null)
                        currentMarker.hideInfoWindow();
                    if (aMap != null)
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myPositon, 13.5f));
                } else {
                    ToastStr("阿普未能定位");
                }
                break;
            case R.id.map_zoomin:
                if (aMap != null) {
                    aMap.animateCamera(CameraUpdateFactory.zoomIn());
                } else {
                    ToastStr("暂时不能放大地图");
                }
                break;
            case R.id.map_zoomout:
                if (aMap != null) {
                    aMap.animateCamera(CameraUpdateFactory.zoomOut());
                } else {
                    ToastStr("暂时不能缩小地图");
                }
                break;
            case R.id.map_all:
                //标注全部气站
                mapCo.setBackgroundResource(R.drawable.btn_co_unclick);
                mapAll.setBackgroundResource(R.drawable.btn_all_click);
                mapStationType = 0;
                Hawk.put("mapStationType", mapStationType);
                getGasStation(true);
                break;
            case R.id.map_co:
                //标注合作气站
                mapCo.setBackgroundResource(R.drawable.btn_co_click);
                mapAll.setBackgroundResource(R.drawable.btn_all_unclick);
                mapStationType = 1;
                Hawk.put("mapStationType", mapStationType);
                getGasStation(true);
                // Set after the search is started; the result arrives asynchronously, so
                // onCloudSearched still sees the flag and centers on the first cooperative
                // station.
                click = true;
                break;
            case R.id.map_search:
                // Searching needs both a login and a fix, checked in that order.
                if (!StaticUser.isLogin) {
                    openActivity(LoginActivity.class);
                } else if (myPositon != null) {
                    openActivity(SearchStationActivity.class);
                } else {
                    ToastStr("目前无法定位，暂不能使用该功能");
                }
                break;
        }
    }

    private void setUpMap() {
        // The GPS marker is anchored at its center and flat so heading rotation turns it in place;
        // its title "gpsMarker" is how onMarkerClick tells it apart from stations.
        mGPSMarker = aMap.addMarker(new MarkerOptions().title("gpsMarker").icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker))).anchor(0.5f, 0.5f).setFlat(true));
        // 设置我的地理地位样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //设置定位图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.back));
        // 设置定位蓝点精度圆圈的边框颜色的方法
        myLocationStyle.strokeColor(Color.BLACK);
        // 设置定位蓝点精度圆圈的填充颜色的方法
        myLocationStyle.radiusFillColor(Color.argb(100, 255, 255, 255));
        // 设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.strokeWidth(0.1f);
        aMap.setMyLocationStyle(myLocationStyle); // 自定义定位蓝点图标
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Registering this fragment as location source with my-location enabled makes the map call
        // activate, which starts the location client.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // Starts at the last saved fix or the built-in default coordinates until a real fix
        // arrives.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(Hawk.get("lastLat", 30.658528), Hawk.get("lastLng", 104.075546)), 13.5f));
        aMap.animateCamera(CameraUpdateFactory.zoomBy(14));
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapTouchListener(this);
    }
    /**
     * The manager and sensor are looked up once and reused; each activate registers the listener
     * again.
     */
    public void registerSensorListener() {
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    /**
     * Converts the display rotation to degrees added to the compass heading; a 270 rotation is
     * returned as -90 so the sum stays near the -180..180 range.
     */
    public static int getScreenRotationOnPhone(Context context) {
        final Display display = ((WindowManager) context
                .getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = -90;
                break;

            default:
                break;
        }
        return rotation;
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // A non-null location with error code 0 counts as a good fix; anything else is only logged
        // and leaves myPositon unchanged.
        if (aLocation != null && aLocation.getErrorCode() == 0) {
            if (myPositon == null) {
                // A good fix after only failed ones re-arms the first-fix camera move below.
                isFirstLocation = true;
            }
            mListener.onLocationChanged(aLocation);
            mGPSMarker.setPosition(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
            // Published both to StaticUser for other screens and to Hawk for later sessions.
            StaticUser.myLat = aLocation.getLatitude();
            StaticUser.myLng = aLocation.getLongitude();
            Hawk.put("myLat", aLocation.getLatitude());
            Hawk.put("myLng", aLocation.getLongitude());
            myPositon = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
        } else {
            LogUtils.e("定位失败：" + aLocation.getErrorCode() + aLocation.getErrorInfo());
        }

        // Only the first callback moves the camera (without a fix it only zooms), and the first
        // good fix after failed ones; later fixes leave the user's panning alone.
        if (isFirstLocation) {
            aMap.moveCamera(myPositon != null ? CameraUpdateFactory.newLatLngZoom(myPositon, 13.5f) : CameraUpdateFactory.zoomTo(13.5f));
        }
        isFirstLocation = false;
    }

    /**
     * Chooses the popup layout from snippet field 4 (isCooperate): "1", "2" and "3" use the
     * cooperative layout with that value as choice, anything else the plain layout with choice 0.
     * Also records the marker so later taps can hide its window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = null;
        currentMarker = marker;
        String[] info = marker.getSnippet().split("@");
        if (info[4].equals("1")) {
            infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.maker_layout,
                    null);
            render(marker, infoWindow, 1);
        } else if (info[4].equals("2")) {
            infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.maker_layout,
                    null);
            render(marker, infoWindow, 2);
        } else if (info[4].equals("3")) {
            infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.maker_layout,
                    null);
            render(marker, infoWindow, 3);
        } else {
            infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.marker_layout_unco, null);
            render(marker, infoWindow, 0);
        }
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here is fine because getInfoWindow always supplies the whole window.
        return null;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Called by the map once my-location is enabled; the client is built only if deactivate
        // has not left one, then started in battery-saving mode with continuous fixes every 120000
        // ms, which is two minutes.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mlocationClient.setLocationListener(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为低功耗模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            mLocationOption.setInterval(120000);
            mLocationOption.setOnceLocation(false);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
        registerSensorListener();
    }

    @Override
    public void deactivate() {
        // Destroys the client and nulls it so the next activate builds and starts a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        unRegisterSensorListener();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraPosition != null) {
            LatLng latlng = cameraPosition.target;
            // Distance in meters from the previous search center, measured before that center is
            // replaced below.
            float res = AMapUtils.calculateLineDistance(latlng, new LatLng(centerLat, centerLng));

            // A negative latitude or longitude is not used as a center; the stored last fix or the
            // default is used instead.
            if (!(latlng.latitude < 0) && !(latlng.longitude < 0)) {
                centerLat = latlng.latitude;
                centerLng = latlng.longitude;
            } else {
                centerLat = Hawk.get("lastLat", 30.658528);
                centerLng = Hawk.get("lastLng", 104.075546);
            }
            Hawk.put("centerLat", centerLat);
            Hawk.put("centerLng", centerLng);
            // Searches again when the camera moved more than 1000 m or the zoom changed, unless a
            // station popup is open, so the markers are not cleared under it. Since the center is
            // updated on every settle, the 1000 m is counted from the previous stop: two 600 m
            // pans in a row never search.
            if (res > 1000 || !(cameraPosition.zoom == currentZoomLevel)) {
                if (currentMarker == null) {
                    getGasStation(true);
                } else if (!currentMarker.isInfoWindowShown()) {
                    getGasStation(true);
                }
            }
            currentZoomLevel = cameraPosition.zoom;
            // After onMarkerClick centers on a marker, this becomes that marker's position, which
            // the go-there buttons then navigate to.
            destinationPosition = cameraPosition.target;
        } else {
            ToastStr("阿普未能定位");
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (currentMarker != null)
            currentMarker.hideInfoWindow();
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Fires for every touch, including drags, so any interaction with the map closes the open
        // popup.
        if (currentMarker != null)
            currentMarker.hideInfoWindow();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        currentMarker = marker;
        // The GPS marker gets no popup, but the camera still centers on it.
        if (!marker.getTitle().equals("gpsMarker"))
            marker.showInfoWindow();
        // Keeps the current zoom so the zoom-change test in onCameraChangeFinish does not fire;
        // returning true stops the map's default marker handling.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), currentZoomLevel));
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Throttle: lastTime is only updated when a new angle is applied, so ignored small changes
        // do not extend the wait.
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR) {
            return;
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                float x = event.values[0];
                // Heading plus screen rotation, wrapped into -180..180: 350 plus 90 is 440, modulo
                // 360 is 80; 200 plus 0 becomes 200 minus 360, that is -160.
                x += getScreenRotationOnPhone(getActivity());
                x %= 360.0F;
                if (x > 180.0F) {
                    x -= 360.0F;
                } else if (x < -180.0F) {
                    x += 360.0F;
                }
                // Changes under 5 degrees are dropped to avoid jitter in the marker.
                if (Math.abs(mAngle - x) < 5.0f) {
                    break;
                }
                mAngle = x;
                if (mGPSMarker != null) {
                    // The angle is negated before it is applied to the marker, the opposite sign
                    // of the heading.
                    mGPSMarker.setRotateAngle(-mAngle);
                }
                lastTime = System.currentTimeMillis();
                break;
            default:
                break;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Fills a popup from the marker's title and snippet; choice 1 to 3 expects the cooperative
     * layout and reads snippet fields 0 to 10, while choice 0 expects the plain layout and reads
     * only the address.
     */
    public void render(Marker marker, View view, int choice) {
        if (choice == 1 || choice == 2 || choice == 3) {
            TextView Info_goThere = (TextView) view.findViewById(R.id.Info_goThere);
            TextView Info_name = (TextView) view.findViewById(R.id.Info_name);
            TextView Info_address = (TextView) view.findViewById(R.id.Info_address);
            TextView Info_Vip = (TextView) view.findViewById(R.id.Info_Vip);
            LinearLayout Info_ll = (LinearLayout) view.findViewById(R.id.Info_ll);
            ImageView info_tuangou = (ImageView) view.findViewById(R.id.info_tuangou);
            ImageView info_cesuo = (ImageView) view.findViewById(R.id.info_cesuo);
            ImageView info_xiche = (ImageView) view.findViewById(R.id.info_xiche);
            ImageView info_gouwu = (ImageView) view.findViewById(R.id.info_gouwu);
            info_img = (ImageView) view.findViewById(R.id.main_popup_stationimg);
            String title = marker.getTitle();
            // Titles longer than 10 characters keep the first 9 plus "..."; a 12-character name
            // shows 9 characters and the dots.
            if (title.length() > 10) {
                title = title.substring(0, 9) + "...";
            }
            Info_name.setText(title + "");
            String snippet = marker.getSnippet();
            String[] info = snippet.split("@");
            String address = info[0];
            if (address.length() > 16) {
                address = address.substring(0, 15) + "...";
            }
            Info_address.setText(address);
            final String stationId = info[1];
            String str_carwash = info[2];
            String str_toilet = info[3];
            // Snippet positions follow the order onCloudSearched joins them in: 6 group buy, 7
            // shop, 8 image URL, 9 "lat&lng", 10 account type.
            String str_groupbuy = info[6];
            String str_shop = info[7];
            String str_amapImg = info[8];
            final String staLatlng = info[9];
            final String accountType = info[10];
            if (str_carwash.equals("1")) {
                info_xiche.setVisibility(View.VISIBLE);
            } else {
                info_xiche.setVisibility(View.GONE);
            }
            if (str_toilet.equals("1")) {
                info_cesuo.setVisibility(View.VISIBLE);
            } else {
                info_cesuo.setVisibility(View.GONE);
            }
            if (str_groupbuy.equals("1 ")) {
                info_tuangou.setVisibility(View.VISIBLE);
            } else {
                info_tuangou.setVisibility(View.GONE);
            }
            if (str_shop.equals("1 ")) {
                info_gouwu.setVisibility(View.VISIBLE);
            } else {
                info_gouwu.setVisibility(View.GONE);
            }
            // The station logo is shown while loading and when the URL fails, which covers the
            // single-space URL stored for stations without images.
            Glide.with(getApplicationContext()).load(str_amapImg).error(R.drawable.stationlogo).placeholder(R.drawable.stationlogo).dontAnimate().into(info_img);
            Info_goThere.setOnClickListener((v) -> {
                if (myPositon != null) {
                    NaviLatLng mNaviStart = new NaviLatLng(myPositon.latitude, myPositon.longitude);
                    // The end point is the camera target, not the marker; it matches the station
                    // only once the centering from onMarkerClick has finished.
                    NaviLatLng mNaviEnd = new NaviLatLng(destinationPosition.latitude, destinationPosition.longitude);
                    mStartPoints.clear();
                    mStartPoints.add(mNaviStart);
                    mEndPoints.clear();
                    mEndPoints.add(mNaviEnd);
                    mBundle = new Bundle();
                    mBundle.putParcelableArrayList("StartNvi", mStartPoints);
                    mBundle.putParcelableArrayList("EndNvi", mEndPoints);
                    openActivity(SimpleNaviActivity.class, mBundle);
                } else {
                    ToastStr("阿普未能定位");
                }
            });
            // Opening details needs a login and a fix; isFromVip is passed as "0".
            Info_ll.setOnClickListener((v) -> {
                if (!StaticUser.isLogin) {
                    openActivity(LoginActivity.class);
                } else if (myPositon != null) {
                    mBundle = new Bundle();
                    mBundle.putString("stationId", stationId);
                    mBundle.putString("isFromVip", "0");
                    openActivity(GasStationDetailActivity.class, mBundle);
                } else {
                    ToastStr("阿普未能定位");
                }
            });
            // Only fully cooperative stations (choice 1) get a working VIP action; choices 2 and 3
            // keep a grayed, inactive label.
            if (choice == 1) {
                Info_Vip.setOnClickListener((v) -> {
                    if (StaticUser.isLogin) {
                        if (myPositon != null) {
                            // Account type "1" goes straight to details; otherwise the device must
                            // be under 500 m from the station's snippet coordinates to open the
                            // add-gas screen, and any other case, including a missing or
                            // unparsable pair, falls back to scanQR.
                            if ("1".equals(accountType)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("stationId", stationId);
                                bundle.putString("isFromVip", "0");
                                openActivity(GasStationDetailActivity.class, bundle);
                            } else {
                                if (PublicUtil.isNotEmpty(staLatlng)) {
                                    String[] latlng = staLatlng.split("&");
                                    if (latlng != null && latlng.length == 2) {
                                        try {
                                            float dis = AMapUtils.calculateLineDistance(myPositon, new LatLng(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1])));
                                            if (dis < 500) {
                                                openActivity(AddGasActivity.class);
                                            } else {
                                                scanQR();
                                            }
                                        } catch (Exception e) {
                                            scanQR();
                                        }
                                    } else {
                                        scanQR();
                                    }
                                } else {
                                    scanQR();
                                }
                            }
                        } else {
                            ToastStr("阿普未能定位");
                        }
                    } else {
                        openActivity(LoginActivity.class);
                    }
                });
            } else {
                Info_Vip.setTextColor(getResources().getColor(R.color.upoil_PrimaryColor_gray));
            }
        }
        // Separate check, not an else, since choices 1 to 3 are handled above.
        if (choice == 0) {
            LinearLayout Info_goThere = (LinearLayout) view.findViewById(R.id.Info_goThere_unco);
            TextView Info_name = (TextView) view.findViewById(R.id.Info_name_unco);
            TextView Info_address = (TextView) view.findViewById(R.id.Info_address_unco);
            String title = marker.getTitle();//显示标题
            if (title.length() > 10) {
                title = title.substring(0, 9) + "...";
            }
            Info_name.setText(title);
            String snippet = marker.getSnippet();
            String[] info = snippet.split("@");
            String address = info[0];//显示地址
            // The plain layout allows 12 characters of address, keeping 11 plus "...".
            if (address.length() > 12) {
                address = address.substring(0, 11) + "...";
            }
            Info_address.setText(address);
            Info_goThere.setOnClickListener((v) -> {
                if (myPositon != null) {
                    NaviLatLng mNaviStart = new NaviLatLng(myPositon.latitude, myPositon.longitude);
                    NaviLatLng mNaviEnd = new NaviLatLng(destinationPosition.latitude, destinationPosition.longitude);
                    mStartPoints.clear();
                    mStartPoints.add(mNaviStart);
                    mEndPoints.clear();
                    mEndPoints.add(mNaviEnd);
                    mBundle = new Bundle();
                    mBundle.putParcelableArrayList("StartNvi", mStartPoints);
                    mBundle.putParcelableArrayList("EndNvi", mEndPoints);
                    openActivity(SimpleNaviActivity.class, mBundle);
                } else {
                    ToastStr("阿普未能定位");
                }
            });
        }
    }

    public void scanQR() {
        // Only the stored switch value "1" opens the scanner; "0" or no value shows the notice.
        if ((PublicUtil.isNotEmpty(Hawk.get("functionSwcith_QRCode", ""))) && ("1".equals(Hawk.get("functionSwcith_QRCode", "")))) {
            startActivity(new Intent(getApplicationContext(), QRCaptureActivity.class));
        } else {
            ToastStr("该功能正在开发中，暂时无法使用~");
        }
    }

    @Override
    public void onCloudSearched(CloudResult cloudResult, int errorCode) {
        // Only result code 1000 with at least one hit redraws; zero hits keep the old markers, and
        // code 1009 retries once with the alternate keys.
        if (errorCode == 1000) {
            if (cloudResult != null) {
                if (cloudResult.getTotalCount() > 0) {
                    // clear removes every marker including the GPS one, so it is re-created at the
                    // last fix right away.
                    aMap.clear();
                    mGPSMarker = aMap.addMarker(new MarkerOptions().title("gpsMarker").icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker))).anchor(0.5f, 0.5f).setFlat(true).position(myPositon));
                    mGPSMarker.setRotateAngle(mGPSMarker.getRotateAngle());
                    if (click) {
                        latLonPoint = cloudResult.getClouds().get(0).getLatLonPoint();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint
                                .getLatitude(), latLonPoint.getLongitude()), currentZoomLevel));
                        click = false;
                    }
                    String img_url = "";
                    for (int j = 0; j < cloudResult.getClouds().size(); j++) {
                        // At most 9 stations are drawn out of the up to 20 requested.
                        if (j >= 9) {
                            break;
                        }
                        cItem = cloudResult.getClouds().get(j);
                        markerOptions = new MarkerOptions();
                        latLonPoint = cItem.getLatLonPoint();
                        markerOptions.position(new LatLng(latLonPoint.getLatitude(),
                                latLonPoint.getLongitude()));
                        markerOptions.title("" + cItem.getTitle());
                        if (cItem.getCloudImage() != null && cItem.getCloudImage().size() > 0)
                            img_url = cItem.getCloudImage().get(0).getUrl();
                        else
                            img_url = " ";
                        // Packs the fields into one "@"-separated string; getInfoWindow and render
                        // read them back by index, so the order here must not change.
                        String str_snippet = cItem.getSnippet()
                                + "@"
                                + cItem.getCustomfield().get("id")
                                + "@"
                                + cItem.getCustomfield().get(
                                "hasCarwashService")
                                + "@"
                                + cItem.getCustomfield().get("hasToilet")
                                + "@"
                                + cItem.getCustomfield().get(
                                "isCooperate")
                                + "@"
                                + cItem.getCustomfield().get("open_time")
                                + "@"
                                + cItem.getCustomfield().get("is_groupbuy")
                                + "@"
                                + cItem.getCustomfield().get("is_shop")
                                + "@" + img_url
                                + "@" + cItem.getLatLonPoint().getLatitude() + "&" + cItem.getLatLonPoint().getLongitude()
                                + "@" + cItem.getCustomfield().get("account_type")
                                +
                                "@" + cItem.getCustomfield().get("mapId");

                        markerOptions.snippet(str_snippet);
                        // The icon comes from isCooperate and, for cooperative stations, from
                        // genre_ ("1" or empty, "2", "3"); any other genre_ value leaves the
                        // default marker icon.
                        if ("1".equals(cItem.getCustomfield().get("isCooperate"))) {
                            if (("1".equals(cItem.getCustomfield().get("genre_"))) || ("".equals(cItem.getCustomfield().get("genre_")))) {
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.co));
                            } else if ("2".equals(cItem.getCustomfield().get("genre_"))) {
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.co_cng));
                            } else if ("3".equals(cItem.getCustomfield().get("genre_"))) {
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.co_both));
                            }
                        } else if ("2".equals(cItem.getCustomfield().get("isCooperate"))) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.co_suspend));
                        } else if ("3".equals(cItem.getCustomfield().get("isCooperate"))) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.unoperate));
                        } else {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.unco));
                        }
                        aMap.addMarker(markerOptions);
                    }
                }
            }
        } else if (errorCode == 1009) {
            if (!stationAgain)
                getGasStation(false);
        }
    }

    @Override
    public void onCloudItemDetailSearched(CloudItemDetail cloudItemDetail, int i) {

    }

    /**
     * Searches the stored cloud table for stations within 50000 m of the last camera center,
     * sorted by rule 1, first page of 20. Passing false first replaces the stored table id and
     * keys with the alternate ones from StaticUser; results arrive in onCloudSearched.
     */
    public void getGasStation(boolean normalId) {
        try {
            bound = new CloudSearch.SearchBound((new LatLonPoint(centerLat, centerLng)), 50000);
            if (!normalId) {
                Hawk.put("tableid", StaticUser.newTableId);
                Hawk.put("key", StaticUser.newKey);
                Hawk.put("privatekey", StaticUser.newPrivateKey);
                stationAgain = true;
            }
            // An empty string is used when no table id has been stored.
            query = new CloudSearch.Query(Hawk.get("tableid", ""), "", bound);

            if (mapStationType == 1) {
                query.addFilterNum("isCooperate", "1", "3");
            }
            query.setSortingrules(new CloudSearch.Sortingrules(1));
            query.setPageNum(0);
            query.setPageSize(20);
            cloudSearch.searchCloudAsyn(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

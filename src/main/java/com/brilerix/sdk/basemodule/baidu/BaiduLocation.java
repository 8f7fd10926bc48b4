/*
 * Wraps a single Baidu LocationClient, built on the application context, and turns its location
 * callbacks into position reports. Callers set options with init, set a LocationListener, then
 * call startLocation, which registers the internal callback and starts the client; stopLocation
 * undoes both. Each fix is stored in the static mBDLocation and in GPSInfo. While a listener is
 * set and the user is logged in, the callback sends message 544 through MainService in three
 * cases: the device has moved at least 200 metres, three close fixes have come in a row, or the
 * first upload has not yet been sent.
 */
package com.brilerix.sdk.basemodule.baidu;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.MainService;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basedata.GPSInfo;

/**
 * 类功能描述：定位模块
 */
public class BaiduLocation {
    private static final String TAG = "BaiduLocation";

    private LocationClient mLocationClient = null;

    private static BaiduLocation mLocation = null;

    private static Object mObject = new Object();

    public static BDLocation mBDLocation = new BDLocation();

    private LocationListener mLocationListener;

    private static boolean mFirstUpload = false;

    /**
     * Counts consecutive fixes that fall within 200 metres of the previous one; it is reset to 0
     * on a move or after each stay report.
     */
    private int mParkTime = 0;

    /**
     * Previous fix seen while a listener was set; the 200-metre distance test measures from this
     * point.
     */
    private LatLng mLastLatLng;

    public static BaiduLocation getInstance() {
        if (null == mLocation) {
            synchronized (mObject) {
                mLocation = new BaiduLocation();
            }
        }
        return mLocation;
    }

    public interface LocationListener {
        void onReceiveLocation(BDLocation location);
    }

    public void setLocationListener(LocationListener listener) {
        if (null != listener) {
            mLocationListener = listener;
        }
    }

    /**
     * Converts a point given in the COMMON coordinate type into the converter's output coordinates
     * and returns the result as a new LatLng.
     */
    public LatLng convertLocation(LatLng oriLatLng) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(oriLatLng);
        return converter.convert();
    }

    private BaiduLocation() {
        mLocationClient = new LocationClient(MyApplication.getAppContext());
    }

    /**
     * 位置回调：移动超过200米或停留达到3次时上报位置，并通知监听者
     */
    private BDLocationListener mBaiduLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }

            mBDLocation = location;
            GPSInfo.mGps_Latitude = location.getLatitude();
            GPSInfo.mGps_Longitude = location.getLongitude();

            // Reporting and mLastLatLng updates happen only while a listener is set, but
            // mBDLocation and GPSInfo above are updated regardless.
            if (mLocationListener != null) {
                double tLongitude = location.getLongitude();
                double tLatitude = location.getLatitude();
                LatLng latlng = new LatLng(tLatitude, tLongitude);
                // 544：上报位置消息
                if (DistanceUtil.getDistance(mLastLatLng, latlng) >= 200) {
                    mParkTime = 0;
                    if (AccountInformation.getInstance().getLogin()) {
                        MainService.SendMessage(544, 0, 0,
                                latlng);
                    }
                } else {
                    // Example: three fixes in a row, each under 200 metres from the last, raise
                    // the count to 1, 2 and then 3; the third sends 544 and resets the count to 0.
                    mParkTime++;
                    if (mParkTime >= 3) {
                        if (AccountInformation.getInstance().getLogin()) {
                            MainService.SendMessage(544, 0, 0,
                                    latlng);
                        }
                        mParkTime = 0;
                    }
                }
                // 首次上传位置
                if (!mFirstUpload && AccountInformation.getInstance().getLogin()) {
                    mFirstUpload = true;
                    MainService.SendMessage(544, 0, 0, latlng);
                }
                // Updated on every listened fix, so the 200-metre test compares consecutive fixes
                // rather than the last reported one.
                mLastLatLng = latlng;
                mLocationListener.onReceiveLocation(location);
            }
        }
    };

    public void registerLocationListener(BDLocationListener listener) {
        if (null != listener) {
            mLocationClient.registerLocationListener(listener);
        }
    }

    private void unRegisterLocationListener(BDLocationListener listener) {
        mLocationClient.unRegisterLocationListener(listener);
    }

    public void startLocation() {
        registerLocationListener(mBaiduLocationListener);
        mLocationClient.start();
    }

    public void stopLocation() {
        mLocationClient.stop();
        unRegisterLocationListener(mBaiduLocationListener);
    }

    public void requestLocation() {
        mLocationClient.requestLocation();
    }

    public void init(LocationClientOption option) {
        if (null != option) {
            mLocationClient.setLocOption(option);
        }
    }

    public BDLocation getLocationData() {
        return mBDLocation;
    }
}

/*
 * Wraps a single AMap location client, built from the application context and configured once with
 * default options for one battery-saving fix with a reverse-geocoded address. Callers construct
 * it, pass their own listener to startLocation, and call destroyLocation when finished.
 * destroyLocation releases the client and nulls both fields, so startLocation must not be called
 * afterwards. A separate listener field formats a fix or its error, plus the location quality
 * report, into one log string. It uses getGPSStatusString to turn GPS status codes into text.
 */
package com.lornelor.dxxw.m_news;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lornelor.dxxw.m_share.utils.LogUtils;

/**
 * 封装高德地图的定位
 */

public class AmapLocationUtils {

    /**
     * Created in the constructor and set to null only by destroyLocation. startLocation relies on
     * it still being non-null.
     */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    public AmapLocationUtils(Context context) {
        initLocation(context);
    }

    private void initLocation(Context context) {
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationOption = getDefaultOption();
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // setOnceLocation(true) asks for a single result, so the 2000 ms interval matters only if
        // the option is switched to continuous mode. The HTTP timeout of 30000 ms is 30 seconds.
        // setLocationProtocol is a static call, so it sets the protocol for every client in the
        // process, not just for this option object.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置是否gps优先
        mOption.setGpsFirst(false);
        //设置网络请求超时时间
        mOption.setHttpTimeOut(30000);
        //设置定位间隔
        mOption.setInterval(2000);
        //设置是否返回逆地理地址信息
        mOption.setNeedAddress(true);
        //设置是否单次定位
        mOption.setOnceLocation(true);
        //设置是否等待设备wifi刷新
        mOption.setOnceLocationLatest(true);
        //设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用传感器
        mOption.setSensorEnable(false);
        //设置是否开启wifi扫描
        mOption.setWifiScan(false);
        //设置是否使用缓存定位
        mOption.setLocationCacheEnable(true);
        //设置逆地理信息的语言
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);

        return mOption;
    }

    /**
     * 开始定位
     */
    public void startLocation(AMapLocationListener locationListener) {
        // The listener is attached before starting so the first result reaches it. This must
        // happen before destroyLocation, which nulls mLocationClient.
        mLocationClient.setLocationListener(locationListener);
        mLocationClient.startLocation();
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        // The null check means repeated calls do nothing after the first, because the client is
        // already null by then.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null result logs a single failure line and skips the quality report entirely.
            if (null != loc) {
                // Collects one multi-line report so that a single log call carries the whole
                // result, whether success or failure.
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (loc.getErrorCode() == 0) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + loc.getLocationType() + "\n");
                    sb.append("经    度    : " + loc.getLongitude() + "\n");
                    sb.append("纬    度    : " + loc.getLatitude() + "\n");
                    sb.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + loc.getProvider() + "\n");

                    sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + loc.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + loc.getSatellites() + "\n");
                    sb.append("国    家    : " + loc.getCountry() + "\n");
                    sb.append("省            : " + loc.getProvince() + "\n");
                    sb.append("市            : " + loc.getCity() + "\n");
                    sb.append("城市编码 : " + loc.getCityCode() + "\n");
                    sb.append("区            : " + loc.getDistrict() + "\n");
                    sb.append("区域 码   : " + loc.getAdCode() + "\n");
                    sb.append("地    址    : " + loc.getAddress() + "\n");
                    sb.append("兴趣点    : " + loc.getPoiName() + "\n");
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    // On failure the code, info and detail text are logged instead of coordinates
                    // and address fields.
                    sb.append("错误码:" + loc.getErrorCode() + "\n");
                    sb.append("错误信息:" + loc.getErrorInfo() + "\n");
                    sb.append("错误描述:" + loc.getLocationDetail() + "\n");
                }

                // The quality report is appended in both branches, so it is read even when the
                // error code is non-zero.
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(loc.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
                // The numeric GPS status is converted to readable text. A code outside 0 to 4
                // gives an empty string in this line.
                sb.append("* GPS状态：").append(getGPSStatusString(loc.getLocationQualityReport().getGPSStatus())).append("\n");
                sb.append("* GPS星数：").append(loc.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("* 网络类型：" + loc.getLocationQualityReport().getNetworkType()).append("\n");
                sb.append("* 网络耗时：" + loc.getLocationQualityReport().getNetUseTime()).append("\n");
                sb.append("****************").append("\n");
                LogUtils.i("jfdkjaofeafds", sb.toString());
            } else {
                LogUtils.i("jfdkjaofeafds", "定位失败，loc is null");
            }


        }
    };

    /**
     * 根据返回状态创建对应的字符串
     */
    private String getGPSStatusString(int statusCode) {
        // Starts empty so that unlisted status codes return "" rather than null. For example, 2
        // maps to the GPS-off advice, while 7 matches no case and returns "".
        String str = "";
        switch (statusCode) {
            case 0:
                str = "GPS状态正常";
                break;
            case 1:
                str = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case 2:
                str = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case 3:
                str = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case 4:
                str = "没有GPS定位权限，建议开启gps定位权限";
                break;
        }
        return str;
    }

}

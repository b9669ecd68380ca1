/*
 * Gets a one-shot device location and turns it into a site through two server calls, then reports
 * either the site or a failure message to a registered listener. The constructor creates the
 * location client, registers the receive listener and starts the client. A non-zero fix is sent to
 * a reverse-geocode URL to read an adcode, the adcode is sent to the site query, and getSiteResult
 * parses the site from that response. All onError calls in this class pass the same message asking
 * the user to choose a site manually, and each one is skipped when no listener is registered.
 */
package com.brarenex.yx.utils;

import android.content.ContentValues;
import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.net.RestUrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度定位
 */

public class BDLocation {

    //声明LocationClient类
    private LocationClient mLocationClient = null;
    /**
     * Hint text chosen in onLocDiagnosticMessage from the diagnostic type; it starts empty.
     */
    private String errorMsg = "";
    private Context mContext;

    /**
     * The client starts inside the constructor, so location work is already running when
     * setOnGetLocationListener is called. A result that arrives before a listener is set is not
     * reported.
     */
    public BDLocation(Context context){
        this.mContext = context;
        initLocationClient();
    }

    private IGetLocationSiteInfo mLocationSiteInfo = null;

    public void setOnGetLocationListener(IGetLocationSiteInfo iGetLocationSiteInfo){
        this.mLocationSiteInfo = iGetLocationSiteInfo;
    }

    private void initLocationClient(){
        //声明LocationClient类
        mLocationClient = new LocationClient(mContext);
        //注册监听函数
        mLocationClient.registerLocationListener(new MyLocationListener());
        initLocation();
    }

    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式：高精度

        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型：bd09ll，百度经纬度坐标

        option.setScanSpan(0);
        //可选，设置发起定位请求的间隔，0代表单次定位，即仅定位一次

        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息

        option.setOpenGps(true);
        //可选，设置是否使用gps

        option.setLocationNotify(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);
        //可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程

        option.setEnableSimulateGps(false);
        //可选，设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);

        // With a scan span of 0 this requests a single fix, and the receive handler stops the
        // client after the first result it gets.
        mLocationClient.start();

    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(com.baidu.location.BDLocation location){
            //Receive Location
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LogManager.w("TAG",latitude+">>>>>>>>>"+longitude);

            // A 0 coordinate is treated as no fix and reported as a failure. The client stops
            // either way.
            if(latitude != 0 && longitude != 0){
                // The doubles become strings through concatenation, e.g. 39.915 becomes "39.915",
                // which the reverse-geocode URL builder takes as parameters.
                getAdCode(latitude+"",longitude+"");
                mLocationClient.stop();
            } else {
                mLocationClient.stop();
                if(mLocationSiteInfo != null)
                    mLocationSiteInfo.onError("定位失败，请手动选择站点");
            }

            // 定位结果类型码：61 GPS、161 网络、66 离线、167 服务端错误、63 网络异常
            if(location.getLocType() != 61
                    && location.getLocType() != 161
                    && location.getLocType() != 66
                    && location.getLocType() != 167
                    && location.getLocType() != 63){
                location.getLocType();
            }

        }

        @Override
        public void onLocDiagnosticMessage(int locType,int diagnosticType, String diagnosticMessage){
            //定位错误诊断信息接口
            //LocType：定位错误代码
            //DiagnosticType：错误信息类型
            //DiagnosticMessage：错误信息内容
            if (diagnosticType == 1) {
                errorMsg = "建议打开GPS";
            }else if (diagnosticType == 2) {
                errorMsg = "建议打开wifi";
            }else if (diagnosticType == 4) {
                errorMsg = "定位权限受限";
            }else if (diagnosticType == 3) {
                errorMsg = "网络异常,定位失败";
            }else if (diagnosticType == 7) {
                errorMsg = "飞行模式,定位失败";
            }else if (diagnosticType == 6) {
                errorMsg = "无法获取任何定位依据";
            }else if (diagnosticType == 5) {
                errorMsg = "无法获取有效定位依据";
            }else if (diagnosticType == 8) {
                errorMsg = "定位服务端定位失败";
            }else if (diagnosticType == 9) {
                errorMsg = "无法获取有效定位";
            }
        }

    }

    /**
     * Reverse-geocodes the coordinates and reads result.addressComponent.adcode. Any missing key
     * or malformed body throws JSONException and ends in onError, so getNowSite runs only once an
     * adcode has been read.
     */
    private void getAdCode(final String lat, final String lng){
        RestUrlBuilder restUrlBuilder = new RestUrlBuilder();
        String url = restUrlBuilder.buildReverseGeocodeUrl(lat,lng);

        OkGo.<String>post(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String result = response.body();
                LogManager.w("TAG",">>>>>>result>>>>>>>"+result);
                // A body with a "{" after its start is treated as wrapped: it is cut from the first
                // "{" and the last character is dropped. For example, cb({"result":…}) becomes
                // {"result":…}. An empty body or one with no "{" skips this step, fails parsing,
                // and reports the error.
                if(!"".equals(result) && result.indexOf("{") > 0){
                    result = result.substring(result.indexOf("{"),result.length() - 1);
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String adcode = jsonObject.getJSONObject("result").getJSONObject("addressComponent").getString("adcode");
                    getNowSite(adcode);
                } catch (JSONException e) {
                    if(mLocationSiteInfo != null)
                        mLocationSiteInfo.onError("定位失败，请手动选择站点");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if(mLocationSiteInfo != null)
                    mLocationSiteInfo.onError("定位失败，请手动选择站点");
            }
        });
    }

    /**
     * Looks up the site for the adcode with a GET request. A response body goes to getSiteResult,
     * and a network error goes to onError.
     */
    private void getNowSite(String adCode) {
        RestUrlBuilder restUrlBuilder = new RestUrlBuilder();
        ContentValues values = new ContentValues();
        values.put("adcode", adCode);
        String url = restUrlBuilder.buildUrlWithParams(ApiUrls.siteQueryUrl, values);

        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                getSiteResult(result);
            }

            @Override
            public void onError(Response<String> response) {
                if(mLocationSiteInfo != null)
                    mLocationSiteInfo.onError("定位失败，请手动选择站点");
            }
        });
    }

    private void getSiteResult(String result){

        BaseJson baseJson = new BaseJson(result);
        // When a listener is set, a state of 0 is reported as failure before any parsing is
        // attempted.
        if(baseJson.getState() == 0 && mLocationSiteInfo != null){
            mLocationSiteInfo.onError("定位失败，请手动选择站点");
            return;
        }
        Site site = null;
        try {
            // The site is read from the "site" key of data. A missing key or malformed data sends
            // onError and returns, so getNowSite on the listener is called only after a successful
            // parse.
            site = (Site) JsonUitl.stringToObject(new JSONObject(baseJson.getData())
                    .getString("site"), Site.class);

        } catch (JSONException e) {
            if(mLocationSiteInfo != null)
                mLocationSiteInfo.onError("定位失败，请手动选择站点");
            return;
        }
        if(mLocationSiteInfo != null)
            mLocationSiteInfo.getNowSite(site);
    }

    /**
     * getNowSite receives the parsed site, and onError receives a message ready to show to the
     * user.
     */
    public interface IGetLocationSiteInfo{
        void getNowSite(Site site);
        void onError(String error);
    }
}

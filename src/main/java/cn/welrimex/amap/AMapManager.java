/*
 * Gives native game code static entry points for AMap navigation and location, routed through a
 * lazily created shared instance. Navigation sends a route-plan URI to the AMap app. Location
 * builds one client on first use, then each call resets the interval, single-shot and address
 * settings and starts the client again. Each fix reaches the native locationCallback on the GL
 * thread as JSON from Utils.getLocationStr.
 */
package cn.welrimex.amap;

import android.content.Intent;
import android.net.Uri;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.cocos2dx.cpp.AppActivity;

public class AMapManager 
{
	public static AMapManager s_sharedAMapManager = null;
	/**
	 * Created on the first call and reused, so the location client and option survive between
	 * calls.
	 */
	public static AMapManager ins()
	{
		if( s_sharedAMapManager == null )
		{
			s_sharedAMapManager = new AMapManager();
		}
		return s_sharedAMapManager;
	}
	public static void  amap_navi(double x1,double y1,double x2,double y2)
	{
		ins().navi(x1, y1, x2, y2);
	}
	/**
	 * interval is in seconds; zero or less requests a single fix.
	 */
	public static void amap_location(int interval,boolean needPoi)
	{
		ins().location(interval, needPoi);
	}
	
	private void navi(double x1,double y1,double x2,double y2)
	{
		// x is longitude and y latitude, GCJ-02 as in the location JSON; the AMap app plans a
		// driving route (t=0) from (x1, y1) to (x2, y2).
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?slat=" + y1 + "&slon=" + x1
				+ "&dlat=" + y2 + "&dlon=" + x2 + "&dev=0&t=0"));
		// With the package set, only the AMap app may handle the intent; if it is not installed,
		// startActivity throws ActivityNotFoundException.
		intent.setPackage("com.autonavi.minimap");
		AppActivity.mainActivity.startActivity(intent);
	}
	
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private void location(int interval,boolean needPoi)
	{
		if(locationClient==null)
		{
			locationOption = getDefaultOption();
			locationClient = new AMapLocationClient(AppActivity.mainActivity);
			locationClient.setLocationOption(locationOption);
			locationClient.setLocationListener(locationListener);
		}
		// Example: interval 5 gives updates every 5000 ms, while interval 0 switches to a single
		// fix.
		locationOption.setInterval(interval*1000);
		locationOption.setOnceLocation(interval<=0);
		locationOption.setNeedAddress(needPoi);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}
	
	/**
	 * Interval, single-shot and address flag are replaced on every location() call; the other
	 * settings stay as set here.
	 */
	private AMapLocationClientOption getDefaultOption()
    {
    	AMapLocationClientOption mOption = new AMapLocationClientOption();
    	mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    	mOption.setGpsFirst(false);
    	mOption.setHttpTimeOut(30000);
    	mOption.setInterval(2000);
    	mOption.setNeedAddress(true);
    	mOption.setOnceLocation(true);
    	mOption.setOnceLocationLatest(false);
    	AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
    	mOption.setSensorEnable(false);
    	mOption.setWifiScan(true);
    	mOption.setLocationCacheEnable(true);
    	return mOption;
    }
	
	
	AMapLocationListener locationListener = new AMapLocationListener()
	{		
		@Override
		public void onLocationChanged(final AMapLocation loc)
		{			
			// The native callback is queued onto the Cocos2d-x GL thread instead of being called
			// from the listener's thread.
			AppActivity.mainActivity.runOnGLThread
			(
				new Runnable() {						
						@Override
						public void run() {
							locationCallback(Utils.getLocationStr(loc));							
						}
					}
			);
		}
	};
	
	public static native void locationCallback(String locationInfo);
}

/*
 * Shows a Baidu map in its own activity over the Cocos2d-x game, following the device position
 * each second and showing popups on marker clicks. The static initMap starts the activity and
 * calls annotation, which waits until onCreate has published the map. annotation then parses a
 * JSON object of GPS points, converts each one to Baidu coordinates and adds a dot and a draggable
 * titled marker for it. It centers the map on the first point and joins the points with a
 * polyline. Static fields carry the map and points between that static path and the instance, and
 * onDestroy stops location and drops the map.
 */
package cn.welrimex.bmap;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.welrimex.ma1.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

public class BMapMapActivity extends Cocos2dxActivity 
{
	MapView mMapView = null;
	
	public static final String TAG = "blank.BMapActivity";
	
	static BitmapDescriptor markerIcon = null;
	/**
	 * Sized to the JSON key count but filled only for points that are kept, so with three keys and
	 * one skipped, marks[2] stays null.
	 */
	static Marker[] marks = null;
	
	/**
	 * Static so the static annotation method can draw on the map of the open activity; null while
	 * none is open.
	 */
	static volatile BaiduMap mBaiduMap = null;
	
	BitmapDescriptor mCurrentMarker;
	private InfoWindow mInfoWindow;
	
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;
	/**
	 * Replaced by a new list in each onCreate; annotation appends every converted point, and the
	 * polyline is drawn from this list.
	 */
	static List<LatLng> latLngPolygon;
	
    @Override
	protected void 
	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_barchart);

		returnBtn = (ImageButton) findViewById(R.id.common_title_return);
		mMapView = (MapView) findViewById(R.id.bmapView);
		if (mMapView == null)
    	{
        	Log.d("JS", "create mMapView is null");
    	}
		latLngPolygon = new ArrayList<LatLng>();
		mMapView.removeViewAt(1); 
		// Once this is set, the wait loop in annotation can go on.
		mBaiduMap = mMapView.getMap();

		location();
		setPopClick();
		returnBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
    private void location()
    {
        // FOLLOWING keeps the map on the my-location dot; null keeps the default marker icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // bd09ll returns Baidu coordinates, so fixes need no conversion before display; updates
        // repeat every 1000 ms.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
    
	ImageButton returnBtn = null;
	private void setPopClick()
	{
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
 		{		
			@Override
			public boolean onMarkerClick(final Marker marker) {
				Button button = new Button(getApplicationContext());
 				button.setBackgroundResource(R.drawable.popup);
                // The title is the JSON key set in annotation.
                button.setText(marker.getTitle());
                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() 
                    {
                        LatLng ll = marker.getPosition();
                        // Example: a marker at (39.900, 116.400) moves to (39.905, 116.405), then
                        // the popup closes.
                        LatLng llNew = new LatLng(ll.latitude + 0.005,ll.longitude + 0.005);
                        marker.setPosition(llNew);
                        mBaiduMap.hideInfoWindow();
                    }
                };
                LatLng ll = marker.getPosition();
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
                mBaiduMap.showInfoWindow(mInfoWindow);                
 				return true;
			}
		});
	}
	
	
	/**
	 * Must not be called on the UI thread: annotation sleeps until mBaiduMap is set, and onCreate,
	 * which sets it, runs on the UI thread.
	 */
	public static void 
	initMap(String data) throws JSONException{
		// startActivity returns before onCreate runs, so annotation waits until onCreate has set
		// mBaiduMap and latLngPolygon. The pause flag stays set until onDestroy clears it.
		Intent intent = new Intent(AppActivity.mainActivity, BMapMapActivity.class); 
		AppActivity.mainActivity.startActivity(intent);
		annotation(data);
		Cocos2dxRenderer.nativeOnPauseDisabled = true;
	}
	
	
	public static void
	annotation(String data) throws JSONException{
		Log.i(TAG, "...地图坐标集合..." + data);
		markerIcon = BitmapDescriptorFactory
	        .fromResource(R.drawable.icon_gcoding);
		try
		{
			// Polls every 50 ms; an interrupt ends the wait early, even with mBaiduMap still null.
			while (mBaiduMap == null)
				Thread.sleep(50);
		}
		catch(InterruptedException ex)
		{
			ex.printStackTrace();
		}
		Log.d("**JS", "call java annotation " + data);
 		// Expects an object mapping titles to objects with string fields, e.g.
 		// {"A":{"GPS_LATITUDE":"39.9","GPS_LONGITUDE":"116.4"}}; a missing field throws
 		// JSONException.
 		JSONObject 
		jsonObject = new JSONObject(data);
		int names_size = jsonObject.length();
 		marks = new Marker[names_size];
 		Iterator<String> 
		names = jsonObject.keys();
 
 		int i = 0;
 		LatLng ll = null;
 		LatLng llA = null;
 		CoordinateConverter converter = new CoordinateConverter();
 		// Input points are read as raw GPS coordinates and converted to the Baidu system the map
 		// uses.
 		converter.from(CoordinateConverter.CoordType.GPS);
 		while(names.hasNext()) {
 			String key = names.next();
 			JSONObject GPS_JSONObject =  jsonObject.getJSONObject(key);
 			
 			String GPS_LATITUDE = GPS_JSONObject.getString("GPS_LATITUDE");
 			String GPS_LONGITUDE = GPS_JSONObject.getString("GPS_LONGITUDE");
 			// A point with an empty field gets no dot or marker; a non-numeric value makes
 			// Double.valueOf throw NumberFormatException.
 			if(GPS_LONGITUDE.isEmpty() || GPS_LATITUDE.isEmpty())
 				continue;
 			ll = new LatLng(Double.valueOf(GPS_LATITUDE), Double.valueOf(GPS_LONGITUDE));
 			llA = converter.coord(ll).convert();

 			latLngPolygon.add(llA);
 			OverlayOptions ooDot = new DotOptions()
 					 .center(llA)
 					 .radius(6)
 					 .color(0xAAFF0000);
 			mBaiduMap.addOverlay(ooDot);
 			
 			OverlayOptions ooA = new MarkerOptions()
 		    		.position(llA)
 		    		.icon(markerIcon)
 		    		.zIndex(9)
 		    		.draggable(true);
 		    if (ooA != null) {
 		        marks[i] = (Marker) mBaiduMap.addOverlay(ooA);
 		        marks[i].setTitle(key);
 		    }
 			
 			// i counts only kept points, so the map centers at zoom 15 on the first usable point
 			// even if earlier keys were skipped.
 			if(0 == i)
 			{
 				MapStatus.Builder builder = new	MapStatus.Builder();
 				builder.target(llA).zoom(15.0f); 
 				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
 			}
 			i++;
 		}
 		// A polyline needs at least two points; with one point only its dot and marker appear.
 		if(latLngPolygon.size() >= 2)
		{
	 		OverlayOptions ooPolyline = new PolylineOptions()
			   .width(4)
			   .color(0xAAFF0000)
			   .points(latLngPolygon);
			mBaiduMap.addOverlay(ooPolyline);
		}
	}
	
	/**
	 * Feeds each fix to the my-location layer with a fixed direction of 100.
	 */
	public class MyLocationListenner implements BDLocationListener 
	{
		@Override
		public void onReceiveLocation(BDLocation location) {
			// After onDestroy mMapView is null, so fixes that arrive late are dropped here.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates stop before the map view is destroyed, the map is let go, and the
        // renderer pause flag set in initMap is cleared.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        // Cleared so that a later annotation waits for the next onCreate instead of drawing on
        // this map.
        mBaiduMap = null;
        mMapView.onDestroy();
        mMapView = null;
        Cocos2dxRenderer.nativeOnPauseDisabled = false;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The MapView needs the activity's lifecycle calls forwarded to it.
    	mMapView.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	mMapView.onPause();
    }

	
}

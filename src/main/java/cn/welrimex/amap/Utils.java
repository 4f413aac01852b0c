/*
 * Turns an AMap location fix into a JSON string by plain concatenation and stamps it with the
 * current time from formatUTC. Both methods are synchronized on the class because formatUTC reuses
 * one SimpleDateFormat and may change its pattern.
 */
package cn.welrimex.amap;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils 
{
	public static final String KEY_URL = "URL";
	public static final String URL_H5LOCATION = "file:///android_asset/location.html";
	
	public static final int MSG_LOCATION_START = 0;
	public static final int MSG_LOCATION_FINISH = 1;
	public static final int MSG_LOCATION_STOP= 2;
	


	/**
	 * Built on the first formatUTC call with that call's pattern; later calls only reapply a
	 * pattern.
	 */
	private static SimpleDateFormat sdf = null;
	
	public synchronized static String getLocationStr(AMapLocation location)
	{
		String str = "{";
		// A null location gives an object holding only the locationTime field.
		if(null != location)
		{			
			if(location.getErrorCode() == 0)
			{
				str += "\"ret\":\"succ\",";
				// Values are written as quoted strings, so a longitude of 116.4 becomes
				// "px":"116.4".
				str += "\"px\":\"" + location.getLongitude() + "\",";
				str += "\"py\":\"" + location.getLatitude() + "\",";
				str += "\"accuracy\":\"" + location.getAccuracy()+ "\",";
				str += "\"country\":\"" + location.getCountry()+ "\",";
				str += "\"province\":\"" + location.getProvince()+ "\",";
				str += "\"cityname\":\"" + location.getCity()+ "\",";
				str += "\"city\":\"" + location.getCityCode()+ "\",";
				str += "\"districtname\":\"" + location.getDistrict()+ "\",";
				str += "\"district\":\"" + location.getAdCode()+ "\",";
				str += "\"address\":\"" + location.getAddress()+ "\",";
				str += "\"poiName\":\"" + location.getPoiName()+ "\",";
			}
			else 
			{ 
				str += "\"ret\":\"error\",";
				// Here px and py are bare numbers 0, not strings as in the success branch.
				str += "\"px\":0,";
				str += "\"py\":0,";
				str += "\"errorCode\":\"" + location.getErrorCode()+ "\",";
				str += "\"errorInfo\":\"" + location.getErrorInfo()+ "\",";
			}
		}
		// The time comes from the device clock at formatting, not from the fix, in the default
		// time zone.
		str += "\"locationTime\": " + "\"" + formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")+"\"";
		str += "}";
		return str;
	}
	
	public synchronized static String formatUTC(long l, String strPattern) {
		if (TextUtils.isEmpty(strPattern)) {
			strPattern = "yyyy-MM-dd HH:mm:ss";
		}
		if (sdf == null) {
			try {
				// If this throws, sdf stays null, the call returns "NULL", and the next call tries
				// again.
				sdf = new SimpleDateFormat(strPattern, Locale.CHINA);
			} catch (Throwable e) {
			}
		} else {
			sdf.applyPattern(strPattern);
		}
		return sdf == null ? "NULL" : sdf.format(l);
	}
	
}

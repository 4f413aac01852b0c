/*
 * Receives WeChat SDK pay results and reports them to native game code. Each incoming intent, at
 * creation or on a new intent, is passed to the IWXAPI, which calls back onResp. For a pay
 * response, onResp shows a dialog, and pressing its button closes the activity and posts the
 * outcome to the GL thread through the native wxpayCallback. errCode carries the result from
 * onResp to that deferred callback.
 */
package com.welrimex.ma1.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welrimex.ma1.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.cpp.AppActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
    private final String APP_ID = "YOUR_WECHAT_APP_ID";
    
	public static native void wxpayCallback(int i);
	
	/**
	 * Set in onResp and read later inside the button's runnable, so it holds the most recent
	 * response's code.
	 */
	int errCode = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	this.setContentView(R.layout.pay_result);
    	
    	api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		 
		// Replacing the stored intent keeps getIntent() matching the intent being handled here.
		setIntent(intent);
	    api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		System.out.println("errStr:" + resp.errStr + ";openId:" + resp.openId + ";transaction:" + resp.transaction + ";toString:" + resp.toString());
		
		errCode = resp.errCode;

		// 5 is the response type of a WeChat pay request
		if (resp.getType() == 5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("\u63d0\u793a").setPositiveButton("\u786e\u5b9a", new AlertDialog.OnClickListener(){

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					WXPayEntryActivity.this.finish();

					AppActivity.mainActivity.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							// Maps the SDK code to a flag: 0 becomes 1, and any nonzero code, such
							// as -1, becomes 0.
							wxpayCallback(errCode == 0 ? 1 : 0);
						}});
					
				}});
			
			if(resp.errCode == 0){
				builder.setMessage("\u652f\u4ed8\u6210\u529f");
			}else{
				builder.setMessage("\u652f\u4ed8\u5931\u8d25");
			}
			
			// Because the dialog can't be cancelled, the back key can't dismiss it, so the native
			// callback is reached only through the button.
			builder.setCancelable(false).show();
		}
		
	}
}

/*
 * Acts as the Alipay channel's lifecycle adapter. All application and activity hooks are empty
 * except activity creation. That hook builds a PayTask for the activity and stores its reported
 * version in SdkConfigAlipay.SDK_Version, which is where the channel adapter reads it. Until an
 * activity has been created, the version keeps its initial value.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.alipay.sdk.app.PayTask;
import com.drateno.sdk.adapter.function.BasicAdapterBase;

public class BasicAdapterAlipay extends BasicAdapterBase {
	@Override
	public void onApplicationAttach(Application application, Context context) {

	}

	@Override
	public void onApplicationCreate(Application application) {

	}

	@Override
	public void onApplicationLowMemory(Application application) {

	}

	@Override
	public void onApplicationTrimMemory(Application application, int level) {
	}

	@Override
	public void onApplicationConfigurationChanged(Application application, Configuration configuration) {
	}

	/**
	 * Runs on every activity creation, so the version is fetched again and overwritten each time.
	 * The PayTask built here is used only for this read and is not kept.
	 */
	@Override
	public void onActivityCreate(Activity activity) {
		//get version
		PayTask payTask = new PayTask(activity);
		SdkConfigAlipay.SDK_Version = payTask.getVersion();
	}

	@Override
	public void onActivityStart(Activity activity) {

	}

	@Override
	public void onActivityResume(Activity activity) {

	}

	@Override
	public void onActivityPause(Activity activity) {

	}

	@Override
	public void onActivityRestart(Activity activity) {

	}

	@Override
	public void onActivityStop(Activity activity) {

	}

	@Override
	public void onActivityDestroy(Activity activity) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onActivityNewIntent(Activity activity, Intent intent) {

	}

	@Override
	public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
	}

	@Override
	public void onActivityBackPressed(final Activity activity) {
	}

}

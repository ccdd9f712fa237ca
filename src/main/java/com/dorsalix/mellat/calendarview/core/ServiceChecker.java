/*
 * Reports whether a given service class appears in ActivityManager's list of running services,
 * matching by fully qualified class name. The instance is held through a WeakReference and keeps
 * the application context. After garbage collection clears it, the next getInstance call rebuilds
 * it.
 */
package com.dorsalix.mellat.calendarview.core;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ServiceChecker {
	private static WeakReference<ServiceChecker> instance;
	private Context context;

	private ServiceChecker(Context context) {
		this.context = context;
	}

	public static ServiceChecker getInstance(Context context) {

		ServiceChecker checker = instance == null ? null : instance.get();
		if (checker == null)
			instance = new WeakReference<ServiceChecker>(checker = new ServiceChecker(context.getApplicationContext()));

		return checker;
	}

	public boolean isServiceRunning (Class<?> serviceClass)
	{
		ActivityManager manager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

		for(ActivityManager.RunningServiceInfo service: manager.getRunningServices(Integer.MAX_VALUE))
		{
			if(serviceClass.getName().equals(service.service.getClassName()))
				return true;
		}
		return false;

	}


}

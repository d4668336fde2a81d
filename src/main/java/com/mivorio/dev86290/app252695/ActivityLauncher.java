package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityLauncher {
	
	/**
	 * The launch is deferred through ActivityLifecycleHelper, with prepare called before each
	 * runWhenReady.
	 */
	public static void launchIntent(Activity activity, Intent intent) {
		ActivityLifecycleHelper.prepare();
		ActivityLifecycleHelper.runWhenReady(activity,
				new LaunchIntentTask(activity, intent));
	}

	public static void launchActivity(Activity activity, final String className, final String activityName) {
		// className is relative to the app package, e.g. "Foo" becomes "<package>.Foo".
		String fullClassName = activity.getPackageName() + "." + className;
		try {
			Class<?> activityClass = Activity.class;
			//Load the class
			Class<?> desiredClass = Class.forName(fullClassName);
			//Check if it is a standard activity type
			if (activityClass.isAssignableFrom(desiredClass)) {
				Intent intent = new Intent(activity, desiredClass);
				// CLEAR_TOP brings an existing instance forward and finishes the activities above
				// it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityLifecycleHelper.prepare();
				ActivityLifecycleHelper.runWhenReady(activity,
						new LaunchIntentTask(activity, intent));
			} else {
				//Create an instance
				Object desiredObject = desiredClass.newInstance();
				// Every declared method named runIntent is invoked with the activity, and each
				// call that does not throw is logged.
				for (Method m : desiredClass.getDeclaredMethods()) {
					if (m.getName().equals("runIntent")) {
						//The method we care about
						try {
							//Try to invoke the method
							m.invoke(desiredObject, activity);
							//Report success
							Analytics.logEvent(activityName);
						} catch (InvocationTargetException e) {
							// a failing runIntent is ignored
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
			// Lookup, instantiation and access failures end the call silently, with nothing
			// launched or logged.
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
	}
}

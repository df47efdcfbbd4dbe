package com.ol.alquran.terbaru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Does the host's part that Robolectric leaves to a test: one instance of each service the app
 * starts or binds, each bind answered by the service its intent names, each started intent handed
 * to it as Android would. An IntentService's work runs on the calling thread, so that a test sees
 * its result when this returns; a CANCEL goes through onStartCommand, where the services act on it.
 */
final class AppHost {
	private static final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();

	private AppHost() {
	}

	/**
	 * Forgets the services of the last test; the device's media player takes any track as ten
	 * seconds of audio, and an AsyncTask's work runs where it is started.
	 */
	static void reset() {
		services.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static <T extends Service> T service(Class<T> type) {
		Application app = RuntimeEnvironment.getApplication();
		Service service = services.get(type);
		if (service == null) {
			service = Robolectric.buildService(type).create().get();
			services.put(type, service);
			IBinder binder = service.onBind(new Intent(app, type));
			if (binder != null) {
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), new ComponentName(app, type), binder);
			}
		}
		return type.cast(service);
	}

	/** Delivers what is pending on the main thread and runs every started service, until all is done. */
	@SuppressWarnings("unchecked")
	static void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			Service service = service((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()));
			if (intent.getAction() == null && !(service instanceof IntentService)) {
				continue;	// a bind, which Robolectric lists among the started services
			}
			if (service instanceof IntentService && (intent.getAction() == null || !intent.getAction().endsWith(".CANCEL"))) {
				handle((IntentService) service, intent);
			}
			else {
				service.onStartCommand(intent, 0, 1);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void handle(IntentService service, Intent intent) throws Exception {
		Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		onHandleIntent.setAccessible(true);
		onHandleIntent.invoke(service, intent);
	}

	/** A service gets the intent as it was when started, as on a device, which copies it then. */
	@Implements(Instrumentation.class)
	public static class StartedIntentCopy extends ShadowInstrumentation {
		@Override
		protected ComponentName startService(Intent intent) {
			return super.startService(new Intent(intent));
		}
	}
}

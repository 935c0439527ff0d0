package app.res;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.format.Logger;
import app.service.base.BaseService;
import app.service.base.BoundServiceConnection;
import app.service.base.ObservableLifecycle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Process-wide registry of lifecycle modules and bound services. init must run before any service
 * is bound or module started, because those calls use the stored context.
 */
public class ServiceManager {
	private static ServiceManager instance = new ServiceManager();

	private final Map<Class<? extends ObservableLifecycle>, ObservableLifecycle> modules = new HashMap<>();
	/**
	 * Insertion order matters: stopModules walks this map backwards so that services are unbound
	 * in reverse order of binding.
	 */
	private final LinkedHashMap<Class<? extends BaseService>, BoundServiceConnection<? extends BaseService>> services;
	private Context context;
	private boolean started = false;
	
	private ServiceManager() {
		services = new LinkedHashMap<>();
	}

	/**
	 * The module class needs an accessible no-argument constructor. Reflection failures are
	 * rethrown unchecked, so addModule fails instead of registering a null.
	 */
	private <S extends ObservableLifecycle> ObservableLifecycle createModule(final Class<S> moduleClass) {
		try {
			return moduleClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * Connects to the service class specified.
	 */
	private <S extends BaseService> BoundServiceConnection<S> bindService(
			Class<S> serviceClass,
			int flags,
			ServiceCallback<S> callback
	) {
		Logger.debug(LogTags.START_ERROR, "Starting " + simpleNameOf(serviceClass));
		BoundServiceConnection<S> connection = new BoundServiceConnection<>(callback);
		final Intent bindIntent = new Intent(context, serviceClass);
		// The connection is returned even when binding fails, so callers still store it and
		// stopModules later unbinds it.
		if (!context.bindService(bindIntent, connection, flags)) {
			Logger.error(LogTags.START_ERROR, "Can't connect to " + simpleNameOf(serviceClass) +
					". Most likely it's not declared in AndroidManifest.xml");
		}
		return connection;
	}

	private static String simpleNameOf(Class<?> c) {
		return c.getSimpleName();
	}

	/**
	 * Stops the service specified
	 */
	private <S extends BaseService> BoundServiceConnection<S> disconnectService(
			Class<S> serviceClass
	) {
		Logger.debug(LogTags.STOP_ERROR, "Stopping " + simpleNameOf(serviceClass));
		// No lock is taken here. The only caller, stopModules, already holds the services lock.
		BoundServiceConnection<S> connection = getConnection(serviceClass);
		if (connection == null) {
			Logger.error(LogTags.STOP_ERROR, simpleNameOf(serviceClass)
					+ " not connected yet");
			return null;
		}
		final S service = connection.getService();
		if (service == null) {
			Logger.error(LogTags.STOP_ERROR, simpleNameOf(serviceClass)
					+ " not initialized yet");
		} else {
			// The service is told to stop before the caller unbinds the connection.
			service.stop();
		}
		return connection;
	}

	/**
	 * @return connection for service class specified, or null if not connected.
	 */
	@SuppressWarnings("unchecked")
	private <S extends BaseService> BoundServiceConnection<S> getConnection(
			Class<S> serviceClass
	) {
		// Unchecked cast. It holds only because startServiceWithFlags stores each connection under
		// its own service class.
		return (BoundServiceConnection<S>) services.get(serviceClass);
	}

	/**
	 * Singleton getter
	 */
	public static ServiceManager getInstance() {
		return instance;
	}

	/**
	 * Retrieves service with given class. If service is not initialized, returns null.
	 *
	 * @param serviceClass required service class
	 * @param <S>          Service class
	 * @return Service instance, or null if not set up.
	 */
	public <S extends BaseService> S getService(Class<S> serviceClass) {
		BoundServiceConnection<S> connection;
		synchronized (services) {
			connection = getConnection(serviceClass);
		}
		String message;
		String name = serviceClass.getSimpleName();
		if (connection == null) {
			message = "Error accessing " + name
					+ ": not connected";
			Logger.warn(LogTags.BINDED_ERROR, message);
			return null;
		}
		// A stored connection can still have no service until the bind callback has delivered one.
		final S service = connection.getService();
		if (service == null)
			Logger.warn(LogTags.BINDED_ERROR, name + " not initialized");
		return service;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Retrieves module with given class. If module is not registered, returns null.
	 *
	 * @param moduleClass required module class
	 * @param <S>         module class
	 * @return Module instance, or null if not set up.
	 */
	public <S extends ObservableLifecycle> S getModule(Class<S> moduleClass) {
		ObservableLifecycle m;
		synchronized (modules) {
			m = modules.get(moduleClass);
		}
		return (S) m;
	}

	public void init(Application app) {
		this.context = app.getApplicationContext();
	}

	/**
	 * Adds module to the list of registered modules, but only if it is not yet registered. A new module
	 * is created in this case, and started if the modules are already started. If module is already
	 * registered, then add operation is ignored.
	 *
	 * @param moduleClass module class
	 * @return true if module was added, false if it already exists
	 */
	public boolean addModule(Class<? extends ObservableLifecycle> moduleClass) {
		ObservableLifecycle m;
		synchronized (modules) {
			if (modules.containsKey(moduleClass)) {
				return false;
			}
			// Creation and insertion happen under one lock, so two concurrent calls cannot both
			// register the same class.
			m = createModule(moduleClass);
			modules.put(moduleClass, m);
		}
		// Started outside the lock. A module added after startModules starts immediately, while
		// one added before waits for startModules.
		if (started)
			m.start(context);
		return true;
	}

	/**
	 * Binds service given it's class. If the same class of service was started before, its
	 * connection is returned. Returns new instance of connection otherwise.
	 *
	 * @param serviceClass service class
	 * @param flags        set of flags, as per Context.bindService(Intent, ServiceConnection, int)
	 * @param <S>          the service class
	 * @return BoundServiceConnection object
	 */
	public <S extends BaseService> BoundServiceConnection<S> startServiceWithFlags(
			Class<S> serviceClass,
			int flags
	) {
		synchronized (services) {
			// The check and the insert share the lock, so each class is bound at most once. A
			// later call with different flags gets the existing connection.
			BoundServiceConnection<S> connection = getConnection(serviceClass);
			String name = serviceClass.getSimpleName();
			if (connection != null) {
				Logger.debug(LogTags.START_ERROR, name + " already started");
			} else {
				// A null callback is passed, so callers learn of readiness only through the
				// returned connection.
				connection = bindService(serviceClass, flags, null);
				services.put(serviceClass, connection);
			}
			return connection;
		}
	}

	/**
	 * Binds service given it's class with {@link Context#BIND_AUTO_CREATE}. If the same class of
	 * service was started before, its connection is returned instead.
	 *
	 * @param serviceClass required service class
	 * @param <S>          service class
	 * @return BoundServiceConnection object
	 */
	public <S extends BaseService> BoundServiceConnection<S> startService(
			Class<S> serviceClass) {
		return startServiceWithFlags(serviceClass, Context.BIND_AUTO_CREATE);
	}

	public void startModules() {
		// The flag makes repeated calls no-ops, so modules are not started twice.
		if (started) {
			return;
		}
		synchronized (modules) {
			for (ObservableLifecycle m : modules.values()) {
				m.start(context);
			}
		}
		started = true;
	}

	public void stopModules() {
		if (!started) {
			return;
		}
		// Services are unbound before modules are stopped.
		synchronized (services) {
			// services are stopped in reverse order of starting
			LinkedList<Class<? extends BaseService>> serviceClasses = new LinkedList<>(
					services.keySet()
			);
			// Every binding is removed from this copy, and the services map is cleared afterwards,
			// so a later startService binds again.
			while (!serviceClasses.isEmpty()) {
				BoundServiceConnection<? extends BaseService> connection = disconnectService(
						serviceClasses.removeLast()
				);
				context.unbindService(connection);
			}
			services.clear();
		}
		synchronized (modules) {
			for (ObservableLifecycle m : modules.values()) {
				m.stop();
			}
		}
		started = false;
	}

    /**
     * Callback that receives the service instance once it is ready.
     *
     * @param <S> Service type
     */
    public interface ServiceCallback<S extends BaseService> {
        void onReady(S service);
    }
}

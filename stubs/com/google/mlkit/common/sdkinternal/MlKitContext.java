// Stand-in for ML Kit's MlKitContext (ML Kit needs native code that doesn't run on the JVM): the component registry
// that hands out one instance per component class, made with its no-argument constructor.
package com.google.mlkit.common.sdkinternal;

import java.util.HashMap;
import java.util.Map;

public class MlKitContext
{
    private static final MlKitContext instance = new MlKitContext();

    private final Map<Class<?>, Object> components = new HashMap<>();

    /**
     * ML Kit's getInstance throws until initialized; this never does.
     */
    public static MlKitContext getInstance()
    {
        return instance;
    }

    public synchronized <T> T get(Class<T> type)
    {
        Object component = components.get(type);

        if (component == null) {
            try {
                component = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No component " + type.getName(), e);
            }

            components.put(type, component);
        }

        return type.cast(component);
    }
}

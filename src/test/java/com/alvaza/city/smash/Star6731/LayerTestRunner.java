package com.alvaza.city.smash.Star6731;

import java.lang.reflect.Field;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric leaves every javax.* class to the JVM's own class loader, where the J2ME layer
 * (javax.microedition, an Activity and a View) would extend another copy of Android than the
 * game's classes. This runner loads the layer in the sandbox with the app.
 */
public class LayerTestRunner extends RobolectricTestRunner {

	public LayerTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new LayerConfiguration(super.createClassLoaderConfig(method));
	}

	private static final class LayerConfiguration extends InstrumentationConfiguration {
		LayerConfiguration(InstrumentationConfiguration config) {
			super(field(config, "classNameTranslations"), field(config, "interceptedMethods"),
					field(config, "instrumentedPackages"), field(config, "instrumentedClasses"),
					field(config, "classesToNotAcquire"), field(config, "packagesToNotAcquire"),
					field(config, "classesToNotInstrument"), field(config, "packagesToNotInstrument"),
					field(config, "classesToNotInstrumentRegex"));
		}

		@Override
		public boolean shouldAcquire(String name) {
			return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof LayerConfiguration && super.equals(other);
		}

		@Override
		public int hashCode() {
			return super.hashCode() + 1;
		}

		@SuppressWarnings("unchecked")
		private static <T> T field(InstrumentationConfiguration config, String name) {
			try {
				Field field = InstrumentationConfiguration.class.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(config);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}

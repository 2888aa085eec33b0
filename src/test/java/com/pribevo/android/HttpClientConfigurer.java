/*
 * Robolectric configurer that keeps the default Android instrumentation but stops the sandbox
 * acquiring any class under org.apache.http., so those classes are loaded from the test classpath.
 */
package com.pribevo.android;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/** Lets the sandbox load httpclient 4.5 rather than android-all's legacy org.apache.http classes. */
public class HttpClientConfigurer extends AndroidConfigurer {
	public HttpClientConfigurer(final ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(final InstrumentationConfiguration.Builder builder, final Interceptors interceptors) {
		super.configure(builder, interceptors);
		// The trailing dot makes this a package-prefix match.
		builder.doNotAcquirePackage("org.apache.http.");
	}
}

/*
 * Stand-in made for the WDS project: com.sun.net.ssl.internal.ssl.Provider was a JDK class that
 * Java 17 no longer ships. SwingBox 1.1 (BrowserPane) installs it as a security provider. This
 * stand-in carries the name of the JDK's own JSSE provider, "SunJSSE", which is installed already,
 * so Security.addProvider leaves the provider list as it is and TLS stays with the JDK's provider.
 */
package com.sun.net.ssl.internal.ssl;

/**
 * Registers no services, unlike the JDK's SunJSSE.
 */
public final class Provider extends java.security.Provider {
	private static final long serialVersionUID = 2356148853390622432L;

	public Provider() {
		super("SunJSSE", System.getProperty("java.specification.version"), "Stand-in for the JDK's JSSE provider");
	}
}

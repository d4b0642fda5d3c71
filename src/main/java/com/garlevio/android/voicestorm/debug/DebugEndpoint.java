/*
 * Fixed set of backend endpoints offered by the debug screen. Each subclass fills in a display
 * name, a login URL and a domain, while the connection flags keep the defaults declared here.
 */
package com.garlevio.android.voicestorm.debug;

public abstract class DebugEndpoint {

	String name;

	String urlTemplate = "https://%s/v1";
	/**
	 * DebugViewModel keys its endpoint map by domain, so each subclass needs a distinct value or
	 * one replaces the other.
	 */
	String domain;
	String tenant = null;
	/**
	 * DebugViewModel compares this with EndpointConfig.getLoginUrl() to find which endpoint is
	 * current.
	 */
	String loginUrl;

	Boolean debugLogging = false;
	Boolean verbose = false;
	Boolean secure = false;
	Boolean validateCerts = true;
	Boolean mockMode = false;
	Boolean analytics = false;
	String proxyHost = null;

	public static class QaEndpoint extends DebugEndpoint {
		public QaEndpoint() {
			this.name = ".qa";
			this.loginUrl = "https://login.qa.example/v1";
			this.domain = "qa.example";
		}
	}

	public static class TestbedEndpoint extends DebugEndpoint {
		public TestbedEndpoint() {
			this.name = ".testbed";
			this.loginUrl = "https://login.testbed.example/v1";
			this.domain = "testbed.example";
		}
	}

	public static class IntegrationEndpoint extends DebugEndpoint {
		public IntegrationEndpoint() {
			this.name = ".integration";
			this.loginUrl = "https://login.integration.example/v1";
			this.domain = "integration.example";
		}
	}

	public static class BizEndpoint extends DebugEndpoint {
		public BizEndpoint() {
			this.name = ".biz";
			this.loginUrl = "https://login.biz.example/v1";
			this.domain = "biz.example";
		}
	}

	public static class ProductionEndpoint extends DebugEndpoint {
		public ProductionEndpoint() {
			this.name = "production";
			this.loginUrl = "https://login.app.example/v1";
			this.domain = "app.example";
		}
	}
}

/*
 * Runs PBGlobal's remote functions against an RMI service exported once for the class, which
 * answers from the shared data properties. Each test sets only the keys it needs. After each test
 * the data is cleared, PBGlobal's cached connection properties are dropped by reflection, and the
 * context class loader is restored, so a swapped PathRemoting.properties cannot leak into later
 * tests. The tests cover fallbacks for missing answers, sequence counters, error propagation and
 * configuration failures.
 */
package com.path.expression.common;

import static org.junit.jupiter.api.Assertions.*;

import com.path.bo.common.expression.ExpressionGlobalMethodsServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.remoting.rmi.RmiServiceExporter;

// The remote functions, through PathRemoting.properties to the stand-in service on port 1099.
class PBGlobalRemoteTest {
	/**
	 * The service holds this same object, so setting a property here changes its next answer
	 * without exporting it again.
	 */
	private static final Properties data = new Properties();
	private static RmiServiceExporter server;

	@BeforeAll
	static void startService() throws Exception {
		// Exported once per class, so the service's sequence counters persist from test to test.
		server = ExpressionGlobalMethodsServer.export(data);
	}

	@AfterAll
	static void stopService() throws Exception {
		server.destroy();
	}

	@AfterEach
	void reset() throws Exception {
		data.clear();
		// Clearing the cache makes the next call read PathRemoting.properties again through the
		// restored loader.
		setCachedProperties(null);
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
	}

	@Test
	void languageFallsBackToOne() throws Exception {
		// With no F_GET_LANGUAGE property the service answers null, and the call is expected to
		// give 1.
		assertEquals(BigDecimal.ONE, PBGlobal.f_get_language());
		data.setProperty("F_GET_LANGUAGE", "2");
		assertEquals(new BigDecimal(2), PBGlobal.f_get_language());
	}

	@Test
	void userProfileFallsBackToEmpty() throws Exception {
		assertEquals("", PBGlobal.userProfile("USER_ID"));
		data.setProperty("USER_PROFILE.USER_ID", "jsmith");
		assertEquals("jsmith", PBGlobal.userProfile("USER_ID"));
	}

	@Test
	void sqlResultPassesNull() throws Exception {
		// Unlike userProfile, a missing answer is expected to stay null rather than become an
		// empty string.
		assertNull(PBGlobal.sqlResult("BASE_CURRENCY"));
		data.setProperty("SQL_RESULT.BASE_CURRENCY", "USD");
		assertEquals("USD", PBGlobal.sqlResult("BASE_CURRENCY"));
	}

	@Test
	void swiftCutoffTime() throws Exception {
		data.setProperty("F_SWIFT_CUTOFF_TIME.FX", "16:30");
		BigDecimal one = BigDecimal.ONE;
		// Month 11 is December. The expected cutoff keeps the application date and replaces 09:15
		// with the configured 16:30.
		GregorianCalendar appDate = new GregorianCalendar(2026, 11, 14, 9, 15);
		assertEquals(new GregorianCalendar(2026, 11, 14, 16, 30).getTime(),
				PBGlobal.f_swift_cutoff_time(one, one, "FX", one, one, appDate.getTime(), "2026-12-14"));
		assertNull(PBGlobal.f_swift_cutoff_time(one, one, "MM", one, one, appDate.getTime(), "2026-12-14"));
	}

	@Test
	void swiftSequences() throws Exception {
		// Reads the current value instead of assuming 1, because the counter lives in the service.
		BigDecimal first = PBGlobal.f_swift_sequence();
		assertEquals(first.add(BigDecimal.ONE), PBGlobal.f_swift_sequence());
		// Table sequences count per name: FX and MM each start at 1, and FX then reaches 2
		// regardless of MM.
		assertEquals(BigDecimal.ONE, PBGlobal.f_swift_sequence_tbl("FX"));
		assertEquals(BigDecimal.ONE, PBGlobal.f_swift_sequence_tbl("MM"));
		assertEquals(new BigDecimal(2), PBGlobal.f_swift_sequence_tbl("FX"));
	}

	@Test
	void serviceErrorReachesCaller() {
		data.setProperty("F_GET_LANGUAGE", "not a number");
		// Parsing the language on the service fails, and the caller is expected to see a
		// NumberFormatException.
		assertThrows(NumberFormatException.class, PBGlobal::f_get_language);
	}

	@Test
	void missingPropertiesFile() throws Exception {
		// Null makes the loader report no such file at all, which differs from an empty file.
		useProperties(null);
		Exception ex = assertThrows(Exception.class, PBGlobal::f_get_language);
		assertTrue(ex.getMessage().startsWith("PathRemoting.properties file not found"), ex.getMessage());
	}

	@Test
	void missingServiceUrl() throws Exception {
		useProperties("other=1");
		Exception ex = assertThrows(Exception.class, PBGlobal::f_swift_sequence);
		assertTrue(ex.getMessage().startsWith("No property expression.default.serviceURL"), ex.getMessage());
	}

	@Test
	void noServiceListening() throws Exception {
		// Nothing is expected to listen on port 1098, so the lookup fails with Spring's
		// RemoteAccessException.
		useProperties("expression.default.serviceURL=rmi://localhost:1098/");
		assertThrows(RemoteAccessException.class, () -> PBGlobal.userProfile("USER_ID"));
	}

	// PBGlobal reads PathRemoting.properties once, through the context class loader; this swaps the file.
	private static void useProperties(String content) throws Exception {
		File file = File.createTempFile("PathRemoting", ".properties");
		file.deleteOnExit();
		Files.writeString(file.toPath(), content == null ? "" : content);
		URL url = file.toURI().toURL();
		// This loader answers only PathRemoting.properties itself and hands every other resource
		// name to the test's own loader.
		Thread.currentThread().setContextClassLoader(new ClassLoader(PBGlobalRemoteTest.class.getClassLoader()) {
			@Override
			public Enumeration<URL> getResources(String name) throws IOException {
				if (!name.equals("PathRemoting.properties")) return super.getResources(name);
				// The temp file is still written for null content, but it is never offered.
				return content == null ? Collections.emptyEnumeration() : Collections.enumeration(Collections.singleton(url));
			}
		});
		setCachedProperties(null);
	}

	/**
	 * Writes PBGlobal's private static serviceProps. Passing null drops whatever properties it has
	 * cached.
	 */
	private static void setCachedProperties(Properties props) throws Exception {
		Field field = PBGlobal.class.getDeclaredField("serviceProps");
		field.setAccessible(true);
		field.set(null, props);
	}
}

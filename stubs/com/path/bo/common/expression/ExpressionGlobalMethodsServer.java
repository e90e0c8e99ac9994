/*
 * Stand-in for the remote expression service, which cannot be had here. It is not the real
 * service: it answers each global method from a properties file and keeps its sequence counters
 * in memory. Started by hand (see README) or by the tests; it listens on loopback only.
 */
package com.path.bo.common.expression;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.remoting.rmi.RmiServiceExporter;

public class ExpressionGlobalMethodsServer implements ExpressionGlobalMethodsBO {
	private final Properties data;
	private final Map<String, Long> counters = new ConcurrentHashMap<>();

	public ExpressionGlobalMethodsServer(Properties data) {
		this.data = data;
	}

	@Override
	public Object callGlobalMethod(String methodName, Object[] values) throws Exception {
		switch (methodName) {
		case "F_GET_LANGUAGE":
			String language = data.getProperty(methodName);
			return language == null ? null : new BigDecimal(language);
		case "USER_PROFILE":
		case "SQL_RESULT":
			return data.getProperty(methodName + "." + values[0]);
		case "F_SWIFT_CUTOFF_TIME":
			String time = data.getProperty(methodName + "." + values[2]);
			if (time == null) return null;
			String[] hourMinute = time.split(":");
			Calendar cal = Calendar.getInstance();
			cal.setTime((Date) values[5]);
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
			cal.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		case "F_SWIFT_SEQUENCE":
			return BigDecimal.valueOf(counters.merge(methodName, 1L, Long::sum));
		case "F_SWIFT_SEQUENCE_TBL":
			return BigDecimal.valueOf(counters.merge(methodName + "." + values[0], 1L, Long::sum));
		default:
			throw new Exception("Unknown expression method " + methodName);
		}
	}

	// Exports the service as expressionGlobalMethodsBOService on the RMI registry at port 1099.
	public static RmiServiceExporter export(Properties data) throws Exception {
		System.setProperty("java.rmi.server.hostname", "localhost");
		RmiServiceExporter exporter = new RmiServiceExporter();
		exporter.setServiceName("expressionGlobalMethodsBOService");
		exporter.setService(new ExpressionGlobalMethodsServer(data));
		exporter.setServiceInterface(ExpressionGlobalMethodsBO.class);
		exporter.setRegistryPort(1099);
		exporter.afterPropertiesSet();
		return exporter;
	}

	public static void main(String[] args) throws Exception {
		Properties data = new Properties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/expression-server.properties")) {
			data.load(in);
		}
		export(data);
		System.out.println("Expression service stand-in ready on rmi://localhost:1099/expressionGlobalMethodsBOService");
		Thread.currentThread().join();
	}
}

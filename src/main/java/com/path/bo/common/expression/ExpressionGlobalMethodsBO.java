package com.path.bo.common.expression;

/**
 * The remote expression service: runs a global expression function by its upper-case name.
 */
public interface ExpressionGlobalMethodsBO {
	/**
	 * values carries the function's arguments in the order the caller passes them.
	 */
	Object callGlobalMethod(String methodName, Object[] values) throws Exception;
}

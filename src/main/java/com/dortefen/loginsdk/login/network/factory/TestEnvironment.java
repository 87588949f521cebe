/*
 * Keeps one process-wide environment code, TEST_104202 unless changed, and turns a code into a
 * marker parameter. With isJsonParam the value is quoted, e.g. SANDBOX gives sandbox="1",
 * otherwise sandbox=1.
 */
package com.dortefen.loginsdk.login.network.factory;

public class TestEnvironment {
	public static final int NORMAL = 0;
	public static final int TEST_104202 = 1;
	public static final int TEST_19216812032 = 2;
	public static final int SANDBOX = 3;
	/**
	 * This is the starting value before any use...Environment call.
	 */
	private static int currentEnvironment = TEST_104202;

	public synchronized static String getEnvironmentParam(boolean isJsonParam){
		return buildEnvironmentParam(isJsonParam, currentEnvironment);
	}

	/**
	 * NORMAL, and any code not listed, return null, so callers must handle a null parameter.
	 */
	public synchronized static String buildEnvironmentParam(boolean isJsonParam,int env) {
		String result = null;
		switch (env) {
		case TEST_104202:
			result = isJsonParam ? "test-104202=\"1\"" : "test-104202=1";
			break;
		case TEST_19216812032:
			result = isJsonParam ? "test-19216812032=\"1\"" : "test-19216812032=1";
			break;
		case SANDBOX:
			result = isJsonParam ? "sandbox=\"1\"" : "sandbox=1";
			break;
		}
		return result;
	}
	
	public static void useNormalEnvironment(){
		currentEnvironment = NORMAL;
	}
	
	public static void useTest104202Environment(){
		currentEnvironment = TEST_104202;
	}
	
	public static void useTest19216812032Environment(){
		currentEnvironment = TEST_19216812032;
	}
	
	public static void useSandboxEnvironment(){
		currentEnvironment = SANDBOX;
	}
	
	public static int getEnvironment(){
		return currentEnvironment;
	}
}

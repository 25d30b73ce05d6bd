/*
 * Holds fixed partner and key strings as constants; the private constructor stops the class from
 * being instantiated.
 */
package com.zenbevio.secure.demo.env;

public class EnvConstants {
	private EnvConstants() {}

	public final static String RSA_PRIVATE = "000000000000000000000000000000000000000000000000000000000000000000ATU=";
	public final static String PARTNER = "000000000";
	public final static String MD5_KEY = "00000000000000000000000000000";
	public final static String RSA_YT_PUBLIC = "00000000000000000000000000000000000";
	
}

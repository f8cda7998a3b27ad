/*
 * One name and value for a form-encoded body; toString gives name=value with only the value
 * URL-encoded in the platform's default charset.
 */
package com.torradex.android.sim.network;

import java.net.URLEncoder;
import java.nio.charset.Charset;

public class Pair {
	
	private String name;
	private String value;
	
	public Pair(String name, String value) throws Exception {
		// Rejecting nulls keeps toString from ever encoding null.
		if(name == null || value == null)
			throw new Exception("Pair name nor value can be null.");
		this.name = name;
		this.value = value;
	}
	
	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		
		// Stays null if encoding fails, and downloadString skips such pairs.
		String result = null;
		
		try {
			result = name + "=" + URLEncoder.encode(value, Charset.defaultCharset().displayName());
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}

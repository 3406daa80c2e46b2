/*
 * One phone number to import, with its numeric id.
 */
package com.velvevex.wefans;

public class NumberInfo {
	public int id;
	public String numberString;
}

/*
 * Holds the server base address, taken from the quickanswer.server system property when set.
 */
package com.galravo.quickanswerteacher.utils;

/** 这个类主要是存放常量信息 */
public class FixedVariable {
		public static final String HTTPREQUEST_URL = System.getProperty("quickanswer.server", "http://203.0.113.10:8080/instantAnswer");
}

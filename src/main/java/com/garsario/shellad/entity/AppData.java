package com.garsario.shellad.entity;

/**
 * One promoted game of config.xml; appUrl is a store link ending in id=<package>.
 */
public class AppData {
	/**
	 * When XmlConfigUtil fills these, a missing attribute becomes an empty string, never null.
	 */
	public String appName;
	public String appIcon;
	public String appUrl;
	public String content;
}

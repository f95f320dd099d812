package com.dalsanix.fullad.entity;

/**
 * One ad: its icon, its store link, the package that link names and a direct download link.
 */
public class Data {
	/**
	 * Every field stays null until its setter runs. Setters accept null as well.
	 */
	private String iconUrl;
	private String googleUrl;
	private String packageName;
	private String absUrl;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getGoogleUrl() {
		return googleUrl;
	}

	public void setGoogleUrl(String googleUrl) {
		this.googleUrl = googleUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAbsUrl() {
		return absUrl;
	}

	public void setAbsUrl(String absUrl) {
		this.absUrl = absUrl;
	}
}

package com.valtelix.util;

import android.webkit.URLUtil;

public class MyURLUtil {

	public static String removeHttpHead(String url) {
		if (URLUtil.isHttpUrl(url))
			url = url.substring("http://".length());
		else if (URLUtil.isHttpsUrl(url))
			url = url.substring("https://".length());
		return url;
	}

}

/*
 * Holds the last raw result and last error text for subclasses to fill in, and reads single keys
 * from a named resource bundle.
 */
package com.CaldeRio.security;

import java.util.ResourceBundle;

/**
 * NetTran的基类：保存最后一次结果与错误信息，读取配置
 */
public class Crypt
{
	protected String lastResult; // 最后一次获取结果的返回值

	protected String lastErrMsg; // 最后一次错误信息

	public String getLastResult()
	{
		return lastResult;
	}

	public String getLastErrMsg()
	{
		return lastErrMsg;
	}

	/**
	 * 从名为bundleName的资源文件中读取key的值
	 */
	public String getProperties(String key, String bundleName)
	{
		// ResourceBundle throws MissingResourceException when either the bundle or the key is
		// absent.
		return ResourceBundle.getBundle(bundleName).getString(key);
	}
}

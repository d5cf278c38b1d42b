/*
 * Checked exception with an optional message; callers must catch or declare it.
 */
package com.CaldeRio.exception;

/**
 * @desc
 * 对于某些变化数据的异常的常用类
 */
public class ParamFormatException extends Exception{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 创建一个空异常
	 */
	public ParamFormatException(){}
	
	/**
	 * 创建一个指定错误信息的异常
	 */
	public ParamFormatException(String msg){
		super(msg);
	}
}

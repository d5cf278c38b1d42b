/*
 * Asks a remote service for results in one call. GetResult reads the target URL from the
 * OpenVendorV34 resource bundle and builds an eight-field form string. It turns spaces into %20 in
 * both, posts them in GBK through HttpsUtils, and stores the reply in LastResult or a coded
 * message in LastErrMsg. Callers check the boolean, then read the matching getter. Neither field
 * is cleared between calls, so a failure leaves any earlier result in place.
 */
package com.tellevik;

import com.CaldeRio.OpenVendorV34.NetTran;

import java.util.ResourceBundle;

import org.apache.commons.httpclient.HttpStatus;

public class NetTranV201201 extends  NetTran{
	
	private String LastResult;
	
	private String LastErrMsg;
	
	private String GetProperties(String key)
	{
		// This runs before the try in GetResult, so a missing bundle or key escapes GetResult as a
		// MissingResourceException.
		ResourceBundle rb=ResourceBundle.getBundle("OpenVendorV34");
	    return rb.getString(key);
	}
	
	/**
	 * 发送获取结果请求，获取结果信息
	 * @param MerId
	 * @param UserId
	 * @param Pwd
	 * @param PaySuc
	 * @param ShoppingTime
	 * @param BeginTime
	 * @param EndTime
	 * @param OrderNo
	 * @return true (发送请求成功)/ false（发送请求失败）,如果成功，可用getLastResult接口获取远程服务器返回的结果，
	 * 否则可用getLastErrMsg获取获取结果过程中的详细错误信息
	 */
    public boolean GetResult(String MerId, 
    		String UserId, 
    		String Pwd, 
    		String PaySuc, 
    		String ShoppingTime, 
    		String BeginTime,
    	    String EndTime,
    	    String OrderNo){
    	
		String strUrl = GetProperties("GetResultUrl");
		
        if (strUrl.length()<1)
        {
        	LastErrMsg="Error Number:-00008, Error Description: GETRESULT_GETURL_NULL（获取目标服务器URL失败）";
        	return false;
        }

        // Each value passes through the inherited encode before being joined in this fixed order.
        String augs =
                "MerId="+ encode(MerId) +
                "&UserId="+encode(UserId)+
                "&Pwd="+encode(Pwd)+
                "&PaySuc=" + encode(PaySuc) +
				"&ShoppingTime=" + encode(ShoppingTime) +
				"&BeginTime=" + encode(BeginTime) +
				"&EndTime=" + encode(EndTime) +
                "&OrderNo=" + encode(OrderNo);
        int start=0;
		int end=0;
		
		String temp=new String();
		
		// 将URL中的空格替换为%20
		while(start<strUrl.length())
		{
		    end = strUrl.indexOf(" ",start);
		    if(end!=-1)
		    {
		        temp=temp.concat(strUrl.substring(start,end).concat("%20"));
		        start=end+1;
		        if(start<strUrl.length())
		            continue;
		        strUrl=temp;
		        break;
		    }
		    if(start!=0)
		    {
		        if(start<strUrl.length())
		        {
		            temp=temp.concat(strUrl.substring(start,strUrl.length()));
		            strUrl=temp;
		        }
		    }
		    break;
		}
		
		// Clears the state of the URL pass so the parameter pass starts from scratch.
		temp="";
		end=0;
		start=0;

		// 将参数中的空格替换为%20
		while(start<augs.length())
		{
		    end = augs.indexOf(" ",start);
		    if(end!=-1)
		    {
		        temp=temp.concat(augs.substring(start,end).concat("%20"));
		        start=end+1;
		        if(start<augs.length())
		            continue;
		        augs=temp;
		        break;
		    }
		    if(start!=0)
		    {
		        if(start<augs.length())
		        {
		            temp=temp.concat(augs.substring(start,augs.length()));
		            augs=temp;
		        }
		    }
		    break;
		}
		
		try
	    {
	        HttpsUtils https=new HttpsUtils();
	        
	        // GBK is used both to encode the body and to decode the reply.
	        String message = https.doPost(strUrl,augs,"GBK");

	        // Covers both a non-200 reply and -1 after an I/O failure; message then holds the
	        // failure text or exception message.
	        if (https.getHttpStatus()!=HttpStatus.SC_OK)
	        {
	        	LastErrMsg = "Error Number:-00006, Error Description: GET_RESULT_ERROR（获取结果失败:"+message+"）";
	        	return false;
	        }

	        // A 200 reply with an empty body is reported as -00001 rather than as a result.
	        if (message!=null && message.length()>0)
	        {
	            LastResult = message;
	            return true;
	        }
	        else
	        {
	        	LastErrMsg = "Error Number:-00001, Error Description: RETURN_BLANK（远程服务器返回空页面）";
	        	return false;
	        }
	    }
	    catch (Exception e)
	    {
	    	LastErrMsg="Error Number:-00009, Error Description: NETWORK_ERROR（网络故障:"+e.getMessage()+"）";
	        return false;
	    }
	   
   }
    /**
     * 获取当前最后一条获取结果返回值
     * @return 当前最后一条查询结果返回值
     */
    public String getLastResult() {
		return LastResult;
	}
    /**
     * 当发送获取结果请求失败时，可检索获取结果过程中的错误记录
     * @return 当前最后一条错误记录
     */
	public String getLastErrMsg() {
		return LastErrMsg;
	}

	public void setLastResult(String lastResult) {
		this.LastResult = lastResult;
	}

	public void setLastErrMsg(String lastErrMsg) {
		this.LastErrMsg = lastErrMsg;
	}
	
	/**
	 * Runs one request with all fields empty and prints both fields; on a fresh instance one of
	 * them is still null.
	 */
	public static void main(String[] args) {
		NetTranV201201 n = new NetTranV201201();
		n.GetResult("", "", "", "", "", "", "", "");
		System.out.println(n.getLastErrMsg());
		System.out.println(n.getLastResult());
	}
    
}

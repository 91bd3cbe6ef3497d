/*
 * Holds config file and key names, the server endpoint, a shared login flag, and simple checks for
 * email and phone input.
 */
package com.qualatra.indoormap.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalUtil 
{
	public static final String CONFIG_FILE_NAME = "LTrumpetConfig";
	
	public static final String CONFIG_ITEM_NICKNAME 		= "NickName";
	public static final String CONFIG_ITEM_PHONENUM 		= "PhoneNum";
	public static final String CONFIG_ITEM_DETAIL			= "UserDetails";
	public static final String CONFIG_ITEM_ACCOUNTNAME 		= "AccountName";
	public static final String CONFIG_ITEM_ACCOUNTPASSWORD 	= "AccountPassword";
	
	
	/**
	 * 服务器地址与端口
	 */
	public static final String SERVER_HOST = "192.168.1.119";
    
	public static final int	   SERVER_PORT = 15151;
	
	/**
	 * Mutable static flag shared by every caller of this class.
	 */
	public static boolean	   USER_LOGON_STATUS = false;

	/*判断邮箱是否合法*/
	public static boolean isEmailAddressValid(String mailAddress)
	{
		if(mailAddress==null || mailAddress.length()<3)
			return false;
		int aPos = mailAddress.indexOf("@", 1);
		if(aPos<0) return false;
		int dotPos = mailAddress.indexOf(".", aPos+2);
		if(dotPos<0) return false;
		
		return true;
	}
	
	/*判断电话号码是否合法*/
	public static boolean isPhoneNumValid(String phoneNo)
	{
		// matches() needs the whole string: 1 then ten digits, 11 in all.
		String regex= "1\\d{10}";
		
		Pattern p = Pattern.compile(regex);  
		Matcher m = p.matcher(phoneNo);  
		return m.matches(); 
	}
	
}

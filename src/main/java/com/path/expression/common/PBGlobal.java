/*
 * Static helpers for expression functions. The methods that call out send a method name and an
 * argument array to a remote ExpressionGlobalMethodsBO through returnMethodResult. That method
 * reads PathRemoting.properties once into a shared static field and builds a new RMI proxy on
 * every call. Each caller then casts its result or supplies a default. The remaining methods run
 * locally: they wrap text into CRLF-separated lines with a line cap (optionally prefixing
 * continuation lines with a slice of the input), strip a set of characters, and test a whole
 * string against a regex.
 */
package com.path.expression.common;

import com.path.bo.common.expression.ExpressionGlobalMethodsBO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Properties;

import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

public class PBGlobal {
	/**
	 * Loaded on the first remote call and kept after that; if the file yields no properties the
	 * empty set is still stored, so the next call skips loading and fails at the missing-property
	 * check instead.
	 */
	private static Properties serviceProps 				= null;
	private static final String DEFAULT_SERVICE_URL 	= "expression.default.serviceURL";
	
	/**
	 * A null reply defaults to ONE; a non-null reply that is not a BigDecimal throws
	 * ClassCastException at the cast.
	 */
	public static BigDecimal f_get_language() throws Exception {
		BigDecimal bdResult = null;
		Object returnValue 	= null;
		String methodName 	= "F_GET_LANGUAGE";
		// Passes a null argument array, whereas f_swift_sequence passes an empty one.
		Object[] args 		= null;
		returnValue 		= returnMethodResult(methodName, args);
		if(returnValue != null) {
			bdResult		= (BigDecimal) returnValue;
		} else {
			bdResult		= BigDecimal.ONE;
		}
		return bdResult;
	}

	public static String userProfile(String key) throws Exception {
		String result 		= "";
		Object returnValue 	= null;
		// The runtime array type is String[], so only String elements can be stored without an
		// ArrayStoreException.
		Object[] values 	= new String[1];
		String methodName 	= "USER_PROFILE";
		values[0] 			= key;
		returnValue 		= returnMethodResult(methodName, values);
		if(returnValue != null) {
			result			= (String) returnValue;
		}
		// A null reply becomes an empty string, never null.
		return result;
	}
    
	public static Object sqlResult(String key) throws Exception {
		Object returnValue 	= null;
		Object[] values 	= new String[1];
		String methodName 	= "SQL_RESULT";
		values[0] 			= key;
		returnValue 		= returnMethodResult(methodName, values);
		if(returnValue != null) {
			return returnValue;
		}
		return null;
	}

	/*
	 * sCompCode, sBankcode, sModule, sCur, sCtry, dtAppDate, sValueDate
	 */
	public static Date f_swift_cutoff_time(BigDecimal bdCompCode, BigDecimal bdBranchCode, String sModule, BigDecimal bdCyCode, BigDecimal bdCountryCode, 
			Date dtServerAppDateTime, String sValueDate) throws Exception {
		Date dateResult 	= null;
		// The remote method receives the seven values by position, so this order must match what
		// it expects.
		Object[] values 	= new Object[7];
		Object returnValue 	= null;
		String methodName 	= "F_SWIFT_CUTOFF_TIME";
		values[0] 			= bdCompCode;
		values[1] 			= bdBranchCode;
		values[2] 			= sModule;
		values[3] 			= bdCyCode;
		values[4] 			= bdCountryCode;
		values[5] 			= dtServerAppDateTime;
		values[6] 			= sValueDate;
		returnValue 		= returnMethodResult(methodName, values);
		// A null reply passes through as a null date.
		dateResult 			= (Date)returnValue;
		return dateResult;
	}

	public static BigDecimal f_swift_sequence() throws Exception {
		Object[] values 	= new Object[0];
		Object returnValue 	= null;
		String methodName 	= "F_SWIFT_SEQUENCE";
		returnValue 		= returnMethodResult(methodName, values);
		BigDecimal bdResult = (BigDecimal)returnValue;
		return bdResult;
	}

	public static BigDecimal f_swift_sequence_tbl(String module) throws Exception {
		Object[] values 	= new Object[1];
		Object returnValue 	= null;
		String methodName 	= "F_SWIFT_SEQUENCE_TBL";
		values[0] 			= module;
		returnValue 		= returnMethodResult(methodName, values);
		BigDecimal bdResult = (BigDecimal)returnValue;
		return bdResult;
	}

	/**
	 * Every remote method in this class goes through here, and each call builds and initialises a
	 * fresh proxy.
	 */
	private static Object returnMethodResult(String methodName, Object[] values) throws Exception {
		if(serviceProps == null) {
			serviceProps 	= PropertiesLoaderUtils.loadAllProperties("PathRemoting.properties");
			if(serviceProps.isEmpty()) {
				throw new Exception("PathRemoting.properties file not found in the classpath;\n"
						+"You have to configure this file in the classpath of your server." 
						+"Contact Administrator");
			}
		}
		// The base URL is used as a raw prefix, so it must already end with whatever separator
		// comes before the service name.
		String baseUrl 		= serviceProps.getProperty(DEFAULT_SERVICE_URL);
		
		if(baseUrl == null) {
			throw new Exception("No property "
					+DEFAULT_SERVICE_URL
					+" is defined in PathRemoting.properties;\n"
					+"You have to configure this propery Contact Administrator.");
		}
		String serviceUrl 	= baseUrl+"expressionGlobalMethodsBOService";
		RmiProxyFactoryBean rmiProxyFactoryBean = new RmiProxyFactoryBean();
		rmiProxyFactoryBean.setServiceUrl(serviceUrl);
		rmiProxyFactoryBean.setServiceInterface(ExpressionGlobalMethodsBO.class);
		rmiProxyFactoryBean.setRefreshStubOnConnectFailure(true);
		// With lookup deferred, a missing or unreachable service is reported only at the
		// callGlobalMethod invocation, not while building the proxy.
		rmiProxyFactoryBean.setLookupStubOnStartup(false);
		// Must run after the setters and before getObject, because it creates the proxy from the
		// configured URL and interface.
		rmiProxyFactoryBean.afterPropertiesSet();
		ExpressionGlobalMethodsBO expBO = (ExpressionGlobalMethodsBO)rmiProxyFactoryBean.getObject();
		return expBO.callGlobalMethod(methodName, values);
	}
	
	// Wraps the text at word boundaries into lines of charPerLine characters, keeping at most noOfLines lines
	public static String f_wrap_text(String value, BigDecimal charPerLine, BigDecimal noOfLines) throws PBFunc.BaseException{
		
		String sText="";
		String sRemaining = value;
		int iLineCount=1,iCrLfPos=0, iLineLen=0;
		String sLine;
		
		// Only the two sizes get null defaults; a null value throws NullPointerException at the
		// length check. With noOfLines zero the loop never runs and the result is empty.
		if (charPerLine == null) charPerLine = BigDecimal.ZERO;
		if (noOfLines == null) noOfLines = BigDecimal.ZERO;
		
		while((sRemaining.length() >= charPerLine.intValue()) 
				&& (iLineCount <= noOfLines.intValue())){
			// Looks for a carriage return within the next charPerLine+1 characters, so an existing
			// line break inside the window is kept instead of breaking at a space.
			iCrLfPos =PBFunc.pos(PBFunc.left(sRemaining,charPerLine.add(BigDecimal.ONE)),"\r").intValue();
			if (iCrLfPos > 0){
				iLineCount ++ ;
				// Copies the text up to and including the character after the CR (the LF of a CRLF
				// pair) and continues after it.
				sLine = PBFunc.left(sRemaining, BigDecimal.valueOf(iCrLfPos+1));
				sText += sLine;
				sRemaining = PBFunc.mid(sRemaining,BigDecimal.valueOf(iCrLfPos+2));
			}else{
				// A break is needed only when the character just past the window is neither a
				// space nor past the end; otherwise the full window fits exactly.
				if  (!PBFunc.mid(sRemaining, charPerLine.add(BigDecimal.ONE)
							,BigDecimal.ONE).equals(" ") && !PBFunc.mid(sRemaining, charPerLine.add(BigDecimal.ONE)
									,BigDecimal.ONE).equals("")){
					sLine = PBFunc.left(sRemaining, charPerLine);
					StringBuffer sb=new StringBuffer(sLine);
					String sReversed=sb.reverse().toString();
					// Example: charPerLine 10, and the last space is the 4th character from the
					// end of the window, so iLineLen is 10 - 4 = 6 and the line ends just before
					// that space. If pos yields 0 (no space), the whole window is kept.
					iLineLen = charPerLine.intValue() -PBFunc.pos(sReversed," ").intValue();
					sLine = PBFunc.left(sRemaining, BigDecimal.valueOf(iLineLen));	
				}else{
					sLine = PBFunc.left(sRemaining, charPerLine);	
					iLineLen = charPerLine.intValue();
				}
				sText += sLine + "\r\n";
				
				// Drops the iLineLen characters just emitted; trim removes the space where the
				// break fell.
				sRemaining= PBFunc.mid(sRemaining,BigDecimal.valueOf(iLineLen+1)).trim();
				iLineCount ++;
			}
			
		}
		
		// Appends the short tail only if the line limit has not yet been reached.
		if (iLineCount <= noOfLines.intValue()){
			sText += sRemaining.trim();	
		}
		// Cut the text after the last allowed line
		int iFound=0,iPos=1;
		
		// Finds the noOfLines-th CR and cuts before it. Example: with noOfLines 3 the loop runs
		// twice, from the first CR to the third. If a CR is missing, indexOf returns -1, plus 1
		// gives 0, and the loop ends with no cut.
		iPos = PBFunc.pos(sText,"\r").intValue();
		while (iPos >0 && iFound<noOfLines.intValue()-1){
			iFound=iFound+1;
			iPos=sText.indexOf("\r",iPos+1);
			iPos = iPos + 1;
		}
		
		if (iPos > 0){
			sText=PBFunc.mid(sText , BigDecimal.ONE, BigDecimal.valueOf(iPos-1));
		}
		
		sText=sText.trim();
		
		// Checks whether the text ends with CRLF and, if so, drops those two characters.
		if(PBFunc.mid(sText,BigDecimal.valueOf(sText.length()- 1)).equals("\r\n") ) {
			sText = PBFunc.left(sText, BigDecimal.valueOf(sText.length()-2));
		}
		return sText;
	}
	
	// Like f_wrap_text, but every line after the first starts with the substring of value at startIndex/length
	public static String f_wrap_text_repeat(String value, BigDecimal charPerLine, BigDecimal noOfLines, BigDecimal startIndex ,BigDecimal length)
			throws PBFunc.BaseException {
        String sText = "";
        String sRepeat = "";
        String sRemaining = value;
        int iLineCount = 1, iCrLfPos = 0, iLineLen = 0;
        String sLine;
        
        if (startIndex == null) startIndex = BigDecimal.ZERO;
        if (length == null) length = BigDecimal.ZERO;
        
        // If either value is zero both become zero, so there is no prefix and every line keeps the
        // full charPerLine width.
        if(BigDecimal.ZERO.equals(startIndex) || BigDecimal.ZERO.equals(length)){
        	 startIndex = BigDecimal.ZERO;
        	 length = BigDecimal.ZERO;
        	 
        }else{
        	sRepeat = PBFunc.mid(value,startIndex,length);
        }
       
        if (charPerLine == null) charPerLine = BigDecimal.ZERO;
        if (noOfLines == null) noOfLines = BigDecimal.ZERO;

        // The first line is charPerLine wide; lines after it leave room for the repeated prefix,
        // so their width is charPerLine minus length.
        BigDecimal width = charPerLine;
        // width starts at charPerLine and is narrowed at the end of the first pass, so only
        // continuation lines leave room for sRepeat.
        while ((sRemaining.length() >= width.intValue())
                && (iLineCount <= noOfLines.intValue())) {
        	
			iCrLfPos = PBFunc.pos(
							PBFunc.left(sRemaining, width.add(
									BigDecimal.ONE)), "\r")
					.intValue();
            if (iCrLfPos > 0) {
                iLineCount++;
                // A line that ends at an existing CR is copied without the sRepeat prefix.
                sLine = PBFunc.left(sRemaining, BigDecimal.valueOf(iCrLfPos + 1));
                sText += sLine;
                sRemaining = PBFunc.mid(sRemaining, BigDecimal.valueOf(iCrLfPos + 2));
            } else {
	            if  (!PBFunc.mid(sRemaining, width.add(BigDecimal.ONE
						),BigDecimal.ONE).equals(" ") && 
						!PBFunc.mid(sRemaining, width.add(BigDecimal.ONE
									),BigDecimal.ONE).equals("")){
	            	if(iLineCount>1){
	            		sLine = PBFunc.left(sRemaining, new BigDecimal(charPerLine.intValue()-length.intValue()));
	                	StringBuffer sb=new StringBuffer(sLine);
						String sReversed=sb.reverse().toString();
						// Example: charPerLine 20, length 5, last space 3rd from the end of the
						// 15-character slice gives 20 - 3 - 5 = 12 characters after the prefix.
						iLineLen = charPerLine.intValue() - PBFunc.pos(sReversed," ").intValue()-length.intValue();
						sLine = sRepeat + PBFunc.left(sRemaining, BigDecimal.valueOf(iLineLen)); 
	           	 	}else{
	           	 		sLine = PBFunc.left(sRemaining, charPerLine);
	           	 		StringBuffer sb=new StringBuffer(sLine);
						String sReversed=sb.reverse().toString();
						iLineLen = charPerLine.intValue() - PBFunc.pos(sReversed,
	                                " ").intValue();
						sLine = PBFunc.left(sRemaining, BigDecimal.valueOf(iLineLen));
	           	 	}
	             }else{
	                	if(iLineCount>1){
	                		sLine = sRepeat + PBFunc.left(sRemaining, width);
	                 	}else{
	                 		sLine = PBFunc.left(sRemaining, charPerLine);
	                 	}	
	                	// The first line also advances by width, since width equals charPerLine on
	                	// the first pass.
	                	iLineLen = width.intValue();
	             }
                sText += sLine + "\r\n";
                
				sRemaining= PBFunc.mid(sRemaining,BigDecimal.valueOf(iLineLen+1)).trim();
				iLineCount++;
        	}
        	width = charPerLine.subtract(length);
		}

        if (iLineCount <= noOfLines.intValue()){
        	// Only a non-empty continuation tail gets the prefix; a tail on the first line is
        	// appended bare.
        	if(iLineCount>1 && !sRemaining.equals("")){
        		sText += sRepeat + sRemaining.trim();
        	}else{
        		sText += sRemaining.trim();
        	}
         }
        
        
		// Cut the text after the last allowed line
		int iFound=0,iPos=1;
		
		iPos = PBFunc.pos(sText,"\r").intValue();
		while (iPos >0 && iFound<noOfLines.intValue()-1){
			iFound=iFound+1;
			iPos=sText.indexOf("\r",iPos+1);
			iPos = iPos + 1;
		}
		
		if (iPos > 0){
			sText=PBFunc.mid(sText , BigDecimal.ONE, BigDecimal.valueOf(iPos-1));
		}
		
		sText=sText.trim();
		
		if(PBFunc.mid(sText,BigDecimal.valueOf(sText.length()- 1)).equals("\r\n") ) {
			sText = PBFunc.left(sText, BigDecimal.valueOf(sText.length()-2));
		}
        return sText;
    }
	
	/**
	 * Function to replace characters from a string.
	 * 
	 * @param charToReplace
	 * @param inputString
	 * @return the input string without the given characters
	 */
	public static String f_replace_chr(String charToReplace, String inputString) {
		String charForReplace = charToReplace;
		// A null input gives an empty string. A null or empty character set, or an empty input,
		// returns the input unchanged.
		if (inputString == null) {
			return "";
		}
		if (charForReplace != null && !charForReplace.equals("")
				&& !inputString.equals("")) {
			// Escapes backslash, brackets, ampersands, a leading caret and hyphens so each character
			// of charToReplace is taken literally inside the regex character class.
			charForReplace = charForReplace.replaceAll("\\\\", "\\\\\\\\");
			charForReplace = charForReplace.replaceAll("[\\[\\]&]", "\\\\$0");
			// Without this, a leading caret would turn the class into a negation. For example "^x"
			// becomes [\^x] and removes both characters, rather than everything except x.
			if (charForReplace.startsWith("^")) {
				charForReplace = "\\" + charForReplace;
			}
			// Escaping hyphens makes "a-c" remove only a, - and c, not the range a to c.
			charForReplace = charForReplace.replaceAll("\\-", "\\\\-");
			return inputString.replaceAll("[" + charForReplace + "]", "");
		}
		return inputString;
	}
	
	
	/**
	 * Function to Check if value matches regular expression.
	 * 
	 * @param inputString
	 * @param regularExp
	 * @return  boolean 
	 */
	public static Boolean match_reg_exp(String inputString, String regularExp) {
		// Either argument being null gives false.
		Boolean result = false;
		if (inputString != null && regularExp != null) {
			// String.matches requires the whole input to match, not just a substring, and an
			// invalid pattern throws PatternSyntaxException.
			result = inputString.matches(regularExp);
		}
		return result;
	}
	
}

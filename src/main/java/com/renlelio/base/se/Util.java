/*
 * Hex and string helpers for secure-element exchanges: converting between hex text and bytes,
 * padding and reversing strings, and mapping an APDU response's status word to 0 for success or -1
 * with a logged reason. getErrorCode parses its input through HexStringToBytes, so it follows that
 * method's parsing rules.
 */
package com.renlelio.base.se;

public class Util {

	/**
	 * 将十六进制转换为字节数组
	 */
	public static byte[] HexStringToBytes(String strHex) {
		String strUpperTemp = strHex.toUpperCase();
		// A quote at any index, including 0, triggers stripping; the substring end uses the original
		// string's length to drop the trailing quote.
		int iIndex = strUpperTemp.indexOf('"');
		if (iIndex >= 0)// 可能包含了XML Attribute值为：""XXXXXXXXXXXXXXXXXX"，这里要去掉双引号
			strUpperTemp = strUpperTemp.substring(iIndex + 1, strHex.length() - 1);

		// Each character pair becomes one byte by ASCII arithmetic: digits minus 48 give 0-9,
		// uppercase A-F minus 48 give 17-22 and minus 7 more give 10-15, so "1F" gives 1*16+15 =
		// 31; an odd trailing character is ignored.
		int ibyteLen = strUpperTemp.length() / 2;
		byte[] bResult = new byte[ibyteLen];
		for (iIndex = 0; iIndex < ibyteLen; iIndex++) {
			char h1 = strUpperTemp.charAt(2 * iIndex);
			char h2 = strUpperTemp.charAt(2 * iIndex + 1);
			byte s1 = (byte) (h1 - 48);
			if (s1 > 9)
				s1 -= 7;
			byte s2 = (byte) (h2 - 48);
			if (s2 > 9)
				s2 -= 7;
			bResult[iIndex] = (byte) (s1 * 16 + s2);
		}

		return bResult;
	}

	/**
	 * 将指定字节数组转换为16进制字符串。此方法可以处理有符号字节 (Java)
	 */
	public static String getHexString(byte[] b, int start) {
		String result = "";
		for (int i = start; i < b.length; i++) {
			// Adding 0x100 forces three hex digits, so dropping the first leaves a zero-padded
			// lowercase pair, e.g. byte -1 gives 0x1ff, "1ff", then "ff".
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

	public static String getHexString(byte[] b, int start, int len) {
		String result = "";
		// Reads len bytes from start; a range past the array end throws
		// ArrayIndexOutOfBoundsException.
		for (int i = start; i < start + len; i++) {
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

	public static String toStringHex(String s) {
		byte[] baKeyword = new byte[s.length() / 2];
		 for (int i = 0; i < baKeyword.length; i++) {
			try {
				// A pair that fails to parse is logged and leaves a zero byte; e.g. "4142" decodes
				// to "AB".
				baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(
						i * 2, i * 2 + 2), 16));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// If UTF-8 decoding fails, the input hex text itself is returned.
			s = new String(baKeyword, "utf-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	return s;
	}

	/**
	 * 将数字转化为至少两位的十六进制字符串
	 */
	public static String intToHexString(int param) {
		// Values up to 15 get a leading zero, e.g. 10 gives "0a"; 255 gives "ff" and 256 gives
		// "100", so larger values are not limited to two digits.
		if (param > 15)
			return Integer.toHexString(param);
		else {
			return "0" + Integer.toHexString(param);
		}
	}

	/**
	 * 将字符串顺序翻转
	 */
	public static String reverseSort(String sort) {
		String reSort = "";
		// Builds the result one character at a time from the end, e.g. "abc" gives "cba".
		for (int i = sort.length() - 1; i > -1; i--) {
			reSort = reSort + String.valueOf(sort.charAt(i));
		}
		return reSort;
	}

	public static boolean isNull(String input) {
		if (input == null || input.equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	/*
	 * 根据APDU响应状态字判断错误码，成功返回0，否则记录错误信息并返回-1
	 */
	public static int getErrorCode(String apduErrorCode) {
		int result=-1;
		byte[] respReadFileApdu = HexStringToBytes(apduErrorCode);
		// Success depends only on the second-to-last byte being 0x90, so any response whose status
		// starts with 90 returns 0; input shorter than two bytes throws
		// ArrayIndexOutOfBoundsException.
		if (respReadFileApdu[respReadFileApdu.length - 2] != (byte) 0x90) {
			// These messages match only when the whole input equals a four-digit status word, so a
			// response with data before its status is logged as unknown.
			if (apduErrorCode.equalsIgnoreCase("6908")) {
				LogHelper.d("GetErrorCode", "6908,应用被锁定");
			} else if (apduErrorCode.equalsIgnoreCase("6909")) {
				LogHelper.d("GetErrorCode", "6909,应用状态不满足");
			} else if (apduErrorCode.equalsIgnoreCase("6700")) {
				LogHelper.d("GetErrorCode", "6700,指令长度有误");
			} else if (apduErrorCode.equalsIgnoreCase("6985")) {
				LogHelper.d("GetErrorCode", "6985,使用条件不满足");
			} else if (apduErrorCode.equalsIgnoreCase("6A82")) {
				LogHelper.d("GetErrorCode", "6A82,未找到相应文件");
			} else if (apduErrorCode.equalsIgnoreCase("6982")) {
				LogHelper.d("GetErrorCode", "6982,应用安全状态不满足");
			} else if (apduErrorCode.equalsIgnoreCase("63C2")) {
				LogHelper.d("GetErrorCode", "6C02,pin码剩余尝试次数还剩两次");
			} else if (apduErrorCode.equalsIgnoreCase("63C1")) {
				LogHelper.d("GetErrorCode", "6C01,pin码剩余尝试次数还剩一次");
			} else if (apduErrorCode.equalsIgnoreCase("63C0")) {
				LogHelper.d("GetErrorCode", "6C00,pin码剩余尝试次数还剩0次，应用被锁");
			} else if (apduErrorCode.equalsIgnoreCase("6A80")) {
				LogHelper.d("GetErrorCode", "6A80,数据错误");
			} else {
				LogHelper.d("GetErrorCode", apduErrorCode + ",未知错误");
			}
		} else {
			result=0;
		}

		return result;
	}

}

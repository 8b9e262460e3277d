/*
 * Turns a server authCode into a readable message chosen by its second character.
 */
package com.talrilor.facelivedetection.utils;

/**
 * 校验处理
 */
public class MatchUtil {

	public static String matchResult(String code) {
		String resultCode = "XXXX";
		// Codes that are not exactly four characters long return "XXXX". For a four-character code
		// whose second character is "C", substring(1, 2) yields "C" and the result is the input
		// parameter error message.
		if (code.length() == 4) {
			code = code.substring(1, 2);
			switch (code) {
			case "0":
				resultCode = "成功";
				break;
			case "A":
				resultCode = "数据库操作错误";
				break;
			case "B":
				resultCode = "人像比对异常";
				break;
			case "C":
				resultCode = "输入参数错误";
				break;
			case "D":
				resultCode = "DN未查到";
				break;
			case "E":
				resultCode = "图像格式不支持";
				break;
			case "F":
				resultCode = "待比对图像建模失败";
				break;
			case "G":
				resultCode = "身份证照片模版不存在";
				break;
			case "H":
				resultCode = "活体检测控件版本过期";
				break;
			case "I":
				resultCode = "活体检测数据校验失败";
				break;
			case "J":
				resultCode = "现场照片小于5K字节";
				break;
			case "K":
				resultCode = "公安制证照片或人口照片小于5K";
				break;
			case "W":
				resultCode = "系统错误";
				break;
			case "1":
				resultCode = "非同一人";
				break;
			case "2":
				resultCode = "疑似同一人";
				break;
			case "3":
				resultCode = "同一人(人像没加密)";
				break;
			case "4":
				resultCode = "非同一人";
				break;
			case "5":
				resultCode = "疑似同一人";
				break;
			// Any other second character falls here.
			default:
				resultCode = "身份证号码或姓名不匹配";
				break;
			}
		}
		return resultCode;

	}

}

/*
 * Declares a class with no fields or methods in the message UI package.
 */
package com.my.qukanbing.ui.msg;

public class EaseChatRowXinYong {
}

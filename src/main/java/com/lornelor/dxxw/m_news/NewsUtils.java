/*
 * Declares a class with no fields or methods.
 */
package com.lornelor.dxxw.m_news;

public class NewsUtils {
}

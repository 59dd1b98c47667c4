/*
 * Declares an empty class with no fields or methods.
 */
package com.velvilia.IHome.bean_result;

public class FindPswd{

}

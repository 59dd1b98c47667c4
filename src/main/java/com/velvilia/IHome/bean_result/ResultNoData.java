/*
 * Holds only a status code and a message, for replies that have no data part.
 */
package com.velvilia.IHome.bean_result;

public class ResultNoData {

    public String msg;
    public int code;
}

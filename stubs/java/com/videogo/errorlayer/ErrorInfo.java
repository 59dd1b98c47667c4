// Stand-in for the EZVIZ SDK's play error, sent as the obj of handler message 103.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String moduleCode;
    public String description;
    public String sulution;
}

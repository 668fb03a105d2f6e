/*
 * Holds the hiking API and image base URLs, and builds the Weibo and QQ social login URLs whose
 * callback points back at the API host.
 */
package com.briralix.op.hiker.net.api;

public class ApiHost {

    public static final String HIKING_HOST_URL = "http://api.hiking.example";

  public static final String HIKING_IMAGE_URL = "http://image.api.hiking.example/";

  /**
   * SOCAIL_URL is declared further down, so it is qualified with the class name, because a bare
   * forward reference is rejected; being a constant, its value is folded in at compile time.
   */
  public static final String LOGIN_SINA = ApiHost.SOCAIL_URL + "weibo?callbackURL="
      + HIKING_HOST_URL
      + "/rest/socialCallBack&clientType=1&provider=weibo&autoLogin=false";
  public static final String LOGIN_QQ = ApiHost.SOCAIL_URL + "qzone?callbackURL="
      + HIKING_HOST_URL
      + "/rest/socialCallBack&clientType=1&provider=qzone&autoLogin=false";
  private static final String SOCAIL_URL = "http://test.sso.partner.example/connect/";
}

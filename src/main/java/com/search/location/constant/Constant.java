/*
 * Holds app-wide string keys and small integer codes that other classes share instead of repeating
 * literals.
 */
package com.search.location.constant;

public class Constant {

  public static final String UploadKey = "upload";
  public static final String ReadTipKey = "readTip";
  public static final String AgreeKey = "agree";
  public static final String AccountKey = "account";
  public static final String AccessTokenKey = "accessToken";
  public static final String xAccessTokenKey = "xAccessToken";
  public static final String IsHuaweikey = "Ishuawei";


  /**
   * Distinct request codes; FriendsFragment passes locateFriendCode when opening the product list
   * after an unauthorised location reply.
   */
  public static final int searchLocationCode = 1;
  public static final int addFriendCode = 2;
  public static final int locateFriendCode = 3;

}

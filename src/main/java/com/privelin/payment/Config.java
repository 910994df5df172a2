package com.privelin.payment;

/**
 * Request codes for startActivityForResult; each must stay distinct so onActivityResult can tell
 * the flows apart.
 */
public class Config {
  // MMBilling Config
  public static final int MMBILLING_REQ = 1001;

  // AliPay Config
  public static final int ALIPAY_REQ = 1002;

  // IAPP Config
  public static final int IAPP_REQ = 1003;

  // DkPay Config
  public static final int DKPAY_REQ = 1004;

  // PAY360 Config
  public static final int PAY360_REQ = 1005;

  public static final int DOWNJOY_REQ = 1006;
  
  public static final int CMPAY_REQ = 1007;

  // DEBUG Switch
  public static final boolean DEBUG = true;

  // App Id
  public static final String appId_Dk = "YOUR_DK_APP_ID";

  // App Key
  public static final String appKey_Dk = "YOUR_DK_APP_KEY";
}

package com.privelin.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * 此类提供支付 通用的属性，方法
 */
public abstract class PaymentActivity extends Activity {
  // 物品 id
  protected int product;

  // 物品 费用
  protected int price;

  // 物品 Bill id
  protected String bilNo;

  // 物品 名称
  protected String title;

  // 角色 id
  protected int charId;
  //订单id
  protected String orderID;

  // 上下文
  protected Context context;

  // handler 用于切换等待画面
  protected Handler switchHandler;

  // 等待条
  protected ProgressDialog mProgressDialog;

  // 初始化基础信息
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Extras are read before super.onCreate; missing ints default to 0 and missing strings to
    // null.
    Intent intentFromFrame = this.getIntent();
    // 物品 id
    this.product = intentFromFrame.getIntExtra("product", 0);
    // 物品 费用
    this.price = intentFromFrame.getIntExtra("price", 0);
    // 物品 Bill id
    this.bilNo = intentFromFrame.getStringExtra("bilNo");
    // 物品 名称
    this.title = intentFromFrame.getStringExtra("title");
    // 角色 id
    this.charId = intentFromFrame.getIntExtra("charId", 0);
    
    super.onCreate(savedInstanceState);
  }
  
  //初始化订单id
  public void setOrderId(String orderString){
	  this.orderID = orderString;
  }

  // 显示等待提示动画
  protected void showProgressDialog() {
    // The dialog is created once and reused; context must be set by the subclass before the first
    // call, because ProgressDialog needs it.
    if (mProgressDialog == null) {
      mProgressDialog = new ProgressDialog(context);
      mProgressDialog.setIndeterminate(true);
      mProgressDialog.setMessage("请稍候.....");
    }
    // Repeated calls while the dialog is visible do nothing.
    if (!mProgressDialog.isShowing()) {
      mProgressDialog.show();
    }
  }

  // 取消等待提示动画
  public void dismissProgressDialog() {
    // Does nothing if the dialog was never created or is already hidden.
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
  }
}

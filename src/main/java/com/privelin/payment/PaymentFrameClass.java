/*
 * Connects the game to the Matrix SDK for startup, login, logout and purchases. Login runs the
 * SDK's container activity and exchanges the returned authorization code for an access token
 * through MyClient. It stores the user in UserInfo and then passes "token,id" through handler to
 * the Lua function tszLogin. Logout runs the quit screen, and unless the user picks option 0 it
 * finishes the stored activity and sets a flag that makes onDestroy kill the process. mActivity is
 * shared by these paths and is set only in accountLogin and accountLogout, so one of them must run
 * before any callback fires.
 */
package com.privelin.payment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.privelin.interf.PaymentFrameAbstractClass;
import com.privelin.network.MyClient;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类处理第三方平台的Sdk(360)
 */
public class PaymentFrameClass extends PaymentFrameAbstractClass {
  private static final String TAG = "PaymentFrameClass";
  /**
   * Created along with the object, so posted work runs on the looper of the thread that
   * constructed this class; onDestroy posts the process kill here.
   */
  private Handler mHandler = new Handler();
  /**
   * Set only by doGameKillProcessExit, and it stays false after a login or a cancelled logout, so
   * onDestroy then does nothing.
   */
  private boolean mShouldGameKillProcessExit = false;
  protected static final String RESPONSE_TYPE_CODE = "code";
  private Activity mActivity = null;

  // 处理 sdk 回调
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // msg.obj carries the "access_token,id" string built by getTokenInfo.
      final String token = (String) msg.obj;
      final Intent intent = new Intent();
      // TransactionActivity finishes itself as soon as it starts.
      intent.setClass(mActivity, TransactionActivity.class);
      mActivity.startActivity(intent);
      // Lua runs on the GL thread, so the call is queued there.
      ((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
        @Override
        public void run() {
          Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
              "tszLogin", token);
        }
      });
    }
  };

  /**
   * Starts the SDK with false as the second argument; the callback only logs the startup result.
   */
  @Override
  public void init(final Activity instance) {
    // 快速启动
    Matrix.init(instance, false, new IDispatcherCallback() {
      @Override
      public void onFinished(String data) {
        Log.i(TAG, "matrix startup callback,result is " + data);
      }
    });
  }

  @Override
  public void onResume(Activity instance) {

  }

  @Override
  public void onPause(Activity instance) {

  }

  @Override
  public void onStop(Activity instance) {

  }

  @Override
  public void onDestroy(Activity instance) {
    // 退出时通过消息队列结束进程
    if (mShouldGameKillProcessExit) {
      // Posting defers the kill until the current onDestroy call has returned and the queue
      // reaches this runnable.
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          android.os.Process.killProcess(android.os.Process.myPid());
        }
      });
    }
  }

  // 跳转到alipay 控件
  @Override
  public void jump2buyingPage(Activity instance, int product, int price, String bilNo,
      String title, int charId) {

    // These extra keys are the names PaymentActivity.onCreate reads, and it falls back to 0 or
    // null for any absent key.
    Intent intent = new Intent();

    // 物品 id
    intent.putExtra("product", product);
    // 物品 费用
    intent.putExtra("price", price);
    // 物品 Bill id
    intent.putExtra("bilNo", bilNo);
    // 物品 名称
    intent.putExtra("title", title);
    // 角色 id
    intent.putExtra("charId", charId);

    intent.setClass(instance, TszAlipayActivity.class);
    // Config.PAY360_REQ lets the calling activity tell this result apart in onActivityResult.
    instance.startActivityForResult(intent, Config.PAY360_REQ);
  }

  @Override
  public void accountLogin(final Activity instance) {
    // Stored for handler and the quit callback, which reach the activity only through this field.
    mActivity = instance;
    instance.runOnUiThread(new Runnable() {

      public void run() {
        // LoginToken
        Intent intent = getLoginIntent(instance);
        // The SDK reports back through mLoginCallback, whose data parseAuthorizationCode reads.
        Matrix.invokeActivity(instance, intent, mLoginCallback);
      }
    });

  }

  @Override
  public void accountLogout(Activity instance) {
    mActivity = instance;

    // 退出
    Intent intent = getQuitIntent(instance);
    // Runs on the calling thread, unlike the login path, which goes through runOnUiThread.
    Matrix.invokeActivity(instance, intent, mQuitCallback);

  }

  /**
   * login account
   */
  private Intent getLoginIntent(Activity instance) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("screen_orientation", false); // 界面是否支持横屏显示
    bundle.putBoolean("login_bg_transparent", false); // login
                                                      // 界面背景是否透明，false为黑色背景，true为透明背景。
    bundle.putString("response_type", RESPONSE_TYPE_CODE);
    bundle.putInt("function_code", 1); // 功能码，登录是1.
    Intent intent = new Intent(instance, ContainerActivity.class);
    intent.putExtras(bundle);
    return intent;
  }

  /**
   * logout account
   */
  private Intent getQuitIntent(Activity instance) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("screen_orientation", false); // 界面是否支持横屏显示
    bundle.putInt("function_code", 9); // 功能码，登出是9

    Intent intent = new Intent(instance, ContainerActivity.class);
    intent.putExtras(bundle);
    return intent;
  }

  // login callback
  private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
    @Override
    public void onFinished(String data) {
      Log.d(TAG, "mLoginCallback, data is " + data);
      // getTokenInfo makes a blocking HTTP request; its result goes through handler so the
      // activity start runs on handler's thread and the Lua call is queued from there.
      String code = parseAuthorizationCode(data);
      // Only a non-empty result reaches handler, so if any step fails Lua is never called.
      String tokenString = getTokenInfo(code);
      if (tokenString != null && tokenString.length() > 0) {
        Message msg = new Message();
        msg.obj = tokenString;
        handler.sendMessage(msg);
      }
    }
  };

  private String getTokenInfo(String authorizationCode) {
    String tokenInfo = "";
    // With domain D and version 7 the URL is D?cmd=1003&app=7&code=<code>; both values come from
    // MyClient's static fields.
    String urlString = MyClient.getDomain() + "?cmd=1003&app="
        + MyClient.getVersion() + "&code=" + authorizationCode;
    String json = MyClient.executeGet(urlString);
    if (json != null && json.length() > 0) {
      // {"success":1,"info":"","data":{"access_token":"xxxx",
      // "user":{"id":"xxx","name":"xxx"}}}
      try {
        JSONObject root = new JSONObject(json);
        String success = root.getString("success");
        // success is read with getString, so a numeric 1 in the JSON also matches "1".
        if (success!=null && success.equals("1")) {
          JSONObject data = root.getJSONObject("data");
          String access_token = data.getString("access_token");
          JSONObject user = data.getJSONObject("user");
          String id = user.getString("id");
          String name = user.getString("name");
          // For access_token "abc" and id "42" the result is "abc,42"; the name goes only to
          // UserInfo.
          tokenInfo = access_token + "," + id;
          // 资料保存
          UserInfo userInfo = UserInfo.getInstance();
          userInfo.setAccessToken(access_token);
          userInfo.setId(id);
          userInfo.setName(name);
        }
      } catch (JSONException e) {
        // Any missing field throws before tokenInfo or UserInfo is set, so the method returns "".
        e.printStackTrace();
      }
    } else {
      tokenInfo = "";
    }
    return tokenInfo;
  }

  /** 从callback中解析出auth_code **/
  private String parseAuthorizationCode(String data) {
    String authCode = null;
    // Null or empty data returns null without parsing.
    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject json = new JSONObject(data);
        int errno = json.getInt("errno");
        // Only errno 0 yields a code; any other value, or a missing errno key, returns null.
        if (errno == 0) {
          JSONObject content = json.getJSONObject("data");
          if (content != null) {
            authCode = content.getString("code");
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    Log.d(TAG, "parseAuthorizationCode=" + authCode);
    return authCode;
  }

  // logout callback
  private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
    @Override
    public void onFinished(String data) {
      Log.d(TAG, "mQuitCallback, data is " + data);

      try {
        JSONObject json = new JSONObject(data);
        // A missing "which" defaults to -1 and falls into default, which exits; only 0 keeps the
        // game running.
        int which = json.optInt("which", -1);

        switch (which) {
        case 0: // 不做任何动作
          break;
        default: // 执行游戏的退出操作
          doGameKillProcessExit();
          break;
        }
      } catch (JSONException e) {
        // Malformed data is logged and the game keeps running.
        e.printStackTrace();
      }
    }

    // 再次判定能否退出，不能则 200ms 后重试
    private Runnable mTestIfTopChooser = new Runnable() {
      @Override
      public void run() {
        if (canDoGameKillProcessExit()) {
          doGameKillProcessExit();
        } else {
          mHandler.postDelayed(mTestIfTopChooser, 200);
        }
      }
    };

    private boolean mHaveShowedChooser = false;
    private int mTestIfTopChooserCount = 0;

    // 判定能不能退出
    private boolean canDoGameKillProcessExit() {
      // 检查最上端窗口是不是选择程序窗口
      String topPkgName = "";
      ActivityManager activityManager = (ActivityManager) mActivity
          .getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningTaskInfo> lr = activityManager
          .getRunningTasks(1);
      if (lr != null) {
        ActivityManager.RunningTaskInfo rti = lr.get(0);
        if (rti != null) {
          ComponentName cn = rti.topActivity;
          if (cn != null) {
            topPkgName = cn.getPackageName();
          }
        }
      }
      Log.d(TAG, "topPkgName = " + topPkgName);
      boolean isCurrTopChooser = "android".equals(topPkgName);
      Log.d(TAG, "isCurrTopChooser = " + isCurrTopChooser);
      if (isCurrTopChooser) {
        mHaveShowedChooser = true;
      }

      // 选择器显示过且已不在顶层时才退出
      if (mTestIfTopChooserCount > 2 && !mHaveShowedChooser) {
        return true;
      } else {
        Log.d(TAG, "mTestIfTopChooserCount = " + mTestIfTopChooserCount);
        if (mHaveShowedChooser && !isCurrTopChooser) {
          return true;
        } else {
          return false;
        }
      }
    }

    // def game process exit
    private void doGameKillProcessExit() {
      Log.d(TAG, "doGameKillProcessExit");
      // The flag takes effect only at the next onDestroy call on this object, which then posts the
      // kill.
      mActivity.finish();
      mShouldGameKillProcessExit = true;
    }
  };

}

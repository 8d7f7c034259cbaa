/*
 * Connects a Unity game to the SqSdk library. C# code first registers a CSharpProxy through
 * SetProxy, then calls ExecCmd with a command name and a JSON string, and ExecCmd dispatches to a
 * handler. Handlers call SqSdk.getInstance(mActivity) or start Android listeners. Results arrive
 * later through DoCallBack, which wraps a success flag and a payload into JSON and passes them to
 * the proxy. The static mActivity and mContext are set in onCreate, so SDK commands and listeners
 * need the activity to be created first. Each lifecycle override calls super and then forwards the
 * event to the SDK.
 */
package com.pridevio.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.sqsdk.sdk.SqSdk;
import com.sqsdk.sdk.bean.SqPayParams;
import com.sqsdk.sdk.bean.SqUser;
import com.sqsdk.sdk.inter.SqExitCallBackListener;
import com.sqsdk.sdk.inter.SqInitCallBackListener;
import com.sqsdk.sdk.inter.SqPayCallBackListener;
import com.sqsdk.sdk.inter.SqUserCallBackListener;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QYMainActivity extends UnityPlayerActivity {
    /**
     * Shared static state. mContext and mActivity both hold this activity once onCreate runs.
     * mProxy stays null until SetProxy is called, and DoCallBack dereferences it, so SetProxy must
     * come before any callback fires.
     */
    static Context mContext = null;
    static Activity mActivity = null;
    static CSharpProxy mProxy = null;

    /**
     * Stores the receiver used by every DoCallBack. It replaces any earlier proxy, and because the
     * field is static, all instances share it.
     */
    public void SetProxy(CSharpProxy proxy){
        mProxy = proxy;
    }

    /**
     * Matches the command name exactly and case-sensitively. Only UploadUserData can return a
     * non-empty string, which is the error text when its JSON is bad. Every other known or unknown
     * name returns an empty string, and any results arrive later through DoCallBack.
     */
    public String ExecCmd(String funcName,String jsonStr){
        switch (funcName) {
            case "Logout":
                Logout(jsonStr);
                return "";
            case "UploadUserData":
                return UploadUserData(jsonStr);
            case "StartListenerBattery":
                StartListenerBattery();
                return "";
            case "Destory":
                Destory();
                return "";
            case "StartListenMobNetwork":
                StartListenMobNetwork();
                return "";
            case "StartSplash":
                StartSplash();
                return "";
            case "Pay":
                Pay(jsonStr);
                return "";
            case "Exit":
                Exit();
                return "";
            case "Login":
                Login(jsonStr);
                return "";
            case "SetGameQuitWindowHidden":
                // Sets the flag back to true, which is also its initial value. Exit runs the SDK
                // exit flow only while the flag is true.
                m_isGameQuitWindowHidden = true;
                return "";
            case "DoInit":
                DoInit();
                return "";
            case "SetUserListener":
                SetUserListener();
                return "";
        }
        return "";
    }

    /**
     * Builds {"IsSuccess": "true" or "false", "JsonStr": payload} with both values as strings. A
     * JSON payload therefore reaches C# as an escaped string inside this object, under the name
     * funcName.
     */
    public void DoCallBack(String funcName,Boolean isSuccess, String jsonStr){
        Map<String,String> d = new HashMap<>(); //创建一个Map对象d
        d.put("IsSuccess", isSuccess.toString());
        d.put("JsonStr", jsonStr);
        JSONObject obj = new JSONObject(d);
        mProxy.Proxy(funcName,obj.toString());
    }

    TelephonyManager telephoneManager;
    PhoneStateListener phoneStateListener;
    /**
     * Registers a signal-strength listener. Each callback reads the active network, classifies it,
     * and sends xType, signalLevel in dBm, iconLevel from 0 to 4 and the raw reading as a
     * MobNetWork callback.
     */
    public void StartListenMobNetwork(){
        telephoneManager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connectManager = (ConnectivityManager)mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stops the previous listener first, so repeated calls leave exactly one reporting.
        if(phoneStateListener != null)
        {
            telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = new PhoneStateListener()
        {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength)
            {
                super.onSignalStrengthsChanged(signalStrength);
                try {
                    String xType = "unknow";
                    int geNum = 0;
                    int signalLevel = 0;
                    // Any exception is swallowed by the catch below, so that callback sends
                    // nothing. This includes the case where getActiveNetworkInfo returns null and
                    // net.getType() throws.
                    NetworkInfo net = connectManager.getActiveNetworkInfo();
                    // Network types other than Wi-Fi and mobile skip both cases and keep the
                    // defaults: "unknow", level 0 and icon level 0.
                    switch (net.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            xType = "wifi";
                            // Wi-Fi always reports full bars with level 0, because no Wi-Fi dBm is
                            // read here.
                            geNum = 4;
                            signalLevel = 0;
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                            int type = telephoneManager.getNetworkType();
                            switch (type) {
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    xType = "3g";
                                    // GSM-family 3G reads the WCDMA dBm.
                                    signalLevel = signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).getDbm();
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    xType = "3g";
                                    // Keeps the stronger, less negative, of the two readings. For
                                    // example, EVDO -85 and CDMA -95 give -85.
                                    if (signalStrength.getEvdoDbm() > signalStrength.getCdmaDbm()) {
                                        signalLevel = signalStrength.getEvdoDbm();
                                    } else {
                                        signalLevel = signalStrength.getCdmaDbm();
                                    }
                                    // When the CDMA/EVDO reading is -120, the GSM ASU is read
                                    // instead. For example, ASU 10 gives 10*2-113 = -93 dBm.
                                    if (signalLevel == -120)
                                        signalLevel = signalStrength.getGsmSignalStrength() * 2 - 113;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    xType = "4g";
                                    // The LTE RSRP in dBm. With no LTE reading, get(0) throws
                                    // and drops the callback.
                                    signalLevel = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class).get(0).getRsrp();
                                    break;
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    xType = "2g";
                                    // Every 2G type, including CDMA and 1xRTT, uses the GSM ASU
                                    // formula. ASU 0 gives -113 dBm and ASU 31 gives -51 dBm.
                                    signalLevel =  signalStrength.getGsmSignalStrength() * 2 - 113;
                                    break;
                                default:
                                    xType = "unknow";
                                    // -999 is below -150, so an unrecognized mobile type shows
                                    // icon level 0.
                                    signalLevel = -999;
                                    break;
                            }

                            // Maps dBm to bars in 20 dB steps, with each bound exclusive. -85
                            // gives 4, exactly -90 gives 3, -115 gives 2, -140 gives 1, and -150
                            // gives 0.
                            if (signalLevel > -90) {
                                geNum = 4;
                            } else if (signalLevel > -110) {
                                geNum = 3;
                            } else if (signalLevel > -130) {
                                geNum = 2;
                            } else if (signalLevel > -150) {
                                geNum = 1;
                            } else {
                                geNum = 0;
                            }
                            break;
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("xType", xType);
                    obj.put("signalLevel", signalLevel);
                    obj.put("iconLevel", geNum);
                    // The raw toString is included so the C# side has the whole reading.
                    obj.put("signalStrength", signalStrength.toString());
                    DoCallBack("MobNetWork", true,obj.toString());
                } catch (Exception ex) { }
            }
        };
        // The listener stays registered until a later call replaces it or onDestroy stops it.
        telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    BatteryReceiver batteryReceiver;
    /**
     * Unregisters any previous receiver so that only one stays registered. ACTION_BATTERY_CHANGED
     * is a sticky broadcast, so registering also delivers the current level right away.
     */
    private void StartListenerBattery() {
        if(batteryReceiver != null)
        {
            mActivity.unregisterReceiver(batteryReceiver);
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        mActivity.registerReceiver(batteryReceiver, intentFilter);
    }

    /** Sends {"level": the charge in percent} to C# on each battery broadcast. */
    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to level 0 and scale 100. The integer division truncates:
            // level 2 of scale 3 gives 2*100/3 = 66.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            DoCallBack("Battery", true, new JSONObject(Collections.singletonMap("level", level * 100 / scale)).toString());
        }
    }

    /**
     * Forwards the game's destroy command to the SDK only. The signal and battery listeners are
     * stopped in onDestroy, not here.
     */
    private void Destory() {
        SqSdk.getInstance(mActivity).applicationDestory(mActivity);
    }

    boolean m_isGameQuitWindowHidden = true;
    /**
     * Runs only while the flag is true. onGameExit clears the flag, so later Exit commands do
     * nothing until SetGameQuitWindowHidden sets it again. onChannelExit leaves the flag
     * unchanged.
     */
    private void Exit() {
        if(m_isGameQuitWindowHidden) {
            SqSdk.getInstance(mActivity).exit(mActivity, new SqExitCallBackListener() {
                @Override
                public void onGameExit() {
                    m_isGameQuitWindowHidden = false;
                    DoCallBack("Exit",true,"GameExit");
                }

                @Override
                public void onChannelExit() {
                    DoCallBack("Exit",true,"ChannelExit");
                }
            });
        }
    }

    /**
     * Requires all nine fields, read with getString, which also converts numbers: roleLevel 5
     * becomes "5". The first missing field ends the method, returning the exception text, and
     * nothing is sent to the SDK.
     */
    private String UploadUserData(String jsonStr) {
        Map<String,String> datas = new HashMap<>(); //创建一个Map对象datas
        try {
            JSONObject item = new JSONObject(jsonStr);
            datas.put("_id", item.getString("_id"));
            datas.put("roleId", item.getString("roleId"));
            datas.put("roleName", item.getString("roleName"));
            datas.put("roleLevel", item.getString("roleLevel"));
            datas.put("zoneId", item.getString("zoneId"));
            datas.put("zoneName", item.getString("zoneName"));
            datas.put("balance", item.getString("balance"));
            datas.put("vip", item.getString("vip"));
            datas.put("partyName", item.getString("partyName"));
        }
        catch(JSONException e)
        {
            return e.toString();
        }
        // Rebuilt from the map, so only these nine keys reach setUserInfo and any extra input keys
        // are dropped.
        JSONObject obj = new JSONObject(datas);
        SqSdk.getInstance(mActivity).setUserInfo(mActivity,obj.toString());
        return "";
    }

    /**
     * getInt accepts numeric strings and truncates doubles, so an Amount of 6.9 becomes 6. A
     * missing or unconvertible field sends a failed Pay callback and skips the SDK call.
     */
    private void Pay(String jsonStr) {
        SqPayParams params = new SqPayParams();
        try {
            JSONObject item = new JSONObject(jsonStr);
            params.setAmount(item.getInt("Amount"));
            params.setCount(item.getInt("Count"));
            params.setItemName(item.getString("ItemName"));
            params.setRatio(item.getInt("Ratio"));
            params.setCustomParam(item.getString("CustomParam"));
        }
        catch(JSONException e)
        {
            DoCallBack("Pay",false,e.toString());
            return;
        }
        // The SDK's success or failure text is passed through unchanged as the Pay payload.
        SqSdk.getInstance(mActivity).pay(mActivity,params,new SqPayCallBackListener(){
            @Override
            public void onSuccess(String sucessInfo) {
                DoCallBack("Pay",true,sucessInfo);
            }
            @Override
            public void onFail(String failInfo) {
                DoCallBack("Pay",false,failInfo);
            }
        });
    }

    private void Logout(String jsonStr) {
        // No callback is sent from here. In this class, Logout callbacks come only from the
        // listener registered by SetUserListener.
        SqSdk.getInstance(mActivity).logout(mActivity,jsonStr);
    }

    private void Login(String jsonStr) {
        // No callback is sent from here. In this class, Login callbacks come only from the
        // listener registered by SetUserListener.
        SqSdk.getInstance(mActivity).login(mActivity,jsonStr);
    }

    private void SetUserListener(){
        // Turns SDK user events into Login and Logout callbacks, replacing any listener set on an
        // earlier call.
        SqSdk.getInstance(mActivity).setUserListener(mActivity, new SqUserCallBackListener() {
            @Override
            public void onLogout(Object params) {
                // Logout is always reported as a success. Both null params and a toString that
                // throws give the payload "{}".
                if(params!=null){
                    String tmp = "{}";
                    try {
                        tmp = params.toString();
                    }
                    catch(Exception ex)
                    {
                    }
                    DoCallBack("Logout",true,tmp);
                }else{
                    DoCallBack("Logout",true,"{}");
                }
            }

            @Override
            public void onLoginSuccess(SqUser user, Object params) {
                // On success, sends {"User": {"Uid", "Tstamp", "Sign"}, "CustomParams": string},
                // with Tstamp converted to a string. Any exception, such as null params or a null
                // user, is reported instead as a failed Login carrying the exception text.
                JSONObject rj = new JSONObject();
                try {
                    JSONObject uj = new JSONObject();
                    uj.put("Uid",user.getUid());
                    uj.put("Tstamp",Long.toString(user.getTstamp()));
                    uj.put("Sign",user.getSign());
                    rj.put("User",uj);
                    rj.put("CustomParams",params.toString());
                }
                catch(Exception ex)
                {
                    DoCallBack("Login",false,ex.toString());
                    return;
                }
                DoCallBack("Login",true,rj.toString());
            }

            @Override
            public void onLoginFailed(String reason, Object customParams) {
                // IsSuccess is false on both paths. They differ only in the payload: the reason
                // JSON or the exception text.
                JSONObject rj = new JSONObject();
                try {
                    rj.put("Reason",reason);
                    rj.put("CustomParams",customParams.toString());
                }
                catch(Exception ex)
                {
                    DoCallBack("Login",false,ex.toString());
                    return;
                }
                DoCallBack("Login",false,rj.toString());
            }
        });
    }

    boolean m_isSDKInitSuccess = false;
    /**
     * Reports the value stored by the init callback in onCreate. It is false both while init is
     * still pending and after init has failed.
     */
    private void DoInit() {
        DoCallBack("DoInit",m_isSDKInitSuccess,"");
    }

    /**
     * Opens QYSplashActivity, whose onSqSplashStop starts QYMainActivity again.
     */
    private void StartSplash(){
        Intent intent = new Intent(
                mContext, QYSplashActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any SDK call, because the SDK calls and listeners read these static fields.
        mContext = this;
        mActivity = this;
        SqSdk.getInstance(mActivity).onCreate(mActivity);
        // The result is only stored in m_isSDKInitSuccess, and no callback is sent. The game reads
        // it later with the DoInit command.
        SqSdk.getInstance(mActivity).initSDK(mActivity,new SqInitCallBackListener(){
            @Override
            public void onInitSuccess() {
                m_isSDKInitSuccess = true;
            }

            @Override
            public void onInitFail(String mes) {
                m_isSDKInitSuccess = false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SqSdk.getInstance(mActivity).onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SqSdk.getInstance(mActivity).onPause(mActivity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SqSdk.getInstance(mActivity).onStop(mActivity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SqSdk.getInstance(mActivity).onStart(mActivity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SqSdk.getInstance(mActivity).onRestart(mActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the signal listener and battery receiver started by their commands, so that
        // neither outlives the activity.
        if(phoneStateListener != null)
        {
            telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if(batteryReceiver != null)
        {
            mActivity.unregisterReceiver(batteryReceiver);
        }
        SqSdk.getInstance(mActivity).onDestroy(mActivity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SqSdk.getInstance(mActivity).onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SqSdk.getInstance(mActivity).onActivityResult(mActivity,requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SqSdk.getInstance(mActivity).onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SqSdk.getInstance(mActivity).onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SqSdk.getInstance(mActivity).onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SqSdk.getInstance(mActivity).onBackPressed();
    }

}

/*
 * Drives the launcher activity through Robolectric the way Unity's C# side would, calling ExecCmd
 * with a command name and JSON text. Each test then checks one of three things: the returned
 * string, the callbacks a recording proxy receives, or the lines the SqSdk class logs under its
 * tag. setUp launches the activity and installs the proxy before any command runs, so every
 * callback lands in funcNames and results in matching order. SqSdk is a static singleton whose
 * state can outlive one test, so a test that changes it, as with setAnswersPaid, must undo the
 * change itself.
 */
package com.pridevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.sqsdk.sdk.SqSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class QYMainActivityTest {
    /**
     * Parallel lists filled by the proxy: entry i of funcNames names the callback whose parsed
     * payload is entry i of results.
     */
    private final List<String> funcNames = new ArrayList<>();
    private final List<JSONObject> results = new ArrayList<>();
    /**
     * Kept so a test can drive further lifecycle steps, such as pause and resume, on the same
     * activity.
     */
    private ActivityController<? extends QYMainActivity> controller;
    private QYMainActivity activity;

    /** Builds and resumes the activity that the manifest's launcher intent names. */
    static ActivityController<? extends QYMainActivity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName plus asSubclass turns the launcher's class name into a QYMainActivity
        // subtype; if the manifest names an activity that is not one, asSubclass throws
        // ClassCastException and every test fails in setUp.
        Class<? extends QYMainActivity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(QYMainActivity.class);
        // setup() runs create, start, postCreate and resume, so the SqSdk lines from onCreate to
        // onResume are already logged before a test body runs.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Returns the messages logged under the tag SqSdk, in order, which is how tests see what the
     * activity handed to the SDK; calling ShadowLog.clear() beforehand limits the list to one
     * step.
     */
    static List<String> sdkLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SqSdk")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Before
    public void setUp() throws Exception {
        controller = launch();
        activity = controller.get();
        // Records every callback; a jsonStr that is not a JSON object becomes an AssertionError,
        // so any malformed payload fails the test.
        activity.SetProxy((funcName, jsonStr) -> {
            try {
                funcNames.add(funcName);
                results.add(new JSONObject(jsonStr));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Passes only if exactly one callback arrived and it had this name, then returns its parsed
     * payload; none or a second callback fails.
     */
    private JSONObject onlyResult(String funcName) {
        assertEquals(List.of(funcName), funcNames);
        return results.get(0);
    }

    /**
     * Empties both lists together so they stay aligned for the next command.
     */
    private void clear() {
        funcNames.clear();
        results.clear();
    }

    @Test
    public void lifecycleIsHandedToSdk() {
        // The expected list has no clear before it, so it includes the launch: creation hands on
        // initSDK between onCreate and onStart, and pause then resume adds onPause and onResume.
        controller.pause().resume();
        assertEquals(List.of("onCreate", "initSDK", "onStart", "onResume", "onPause", "onResume"), sdkLog());
    }

    @Test
    public void doInitReachesProxyOnceSdkInitSucceeded() throws Exception {
        // DoInit returns an empty string at once, and its result comes through the proxy as
        // IsSuccess plus JsonStr, with JsonStr expected to be empty.
        assertEquals("", activity.ExecCmd("DoInit", ""));
        JSONObject result = onlyResult("DoInit");
        assertEquals("true", result.getString("IsSuccess"));
        assertEquals("", result.getString("JsonStr"));
    }

    @Test
    public void loginAndLogoutReportToProxy() throws Exception {
        // SetUserListener must come first, because SqSdk.login and logout do nothing while no
        // listener is set, so no callback would arrive.
        activity.ExecCmd("SetUserListener", "");
        activity.ExecCmd("Login", "{\"a\":1}");
        JSONObject login = onlyResult("Login");
        assertEquals("true", login.getString("IsSuccess"));
        // JsonStr is itself JSON text, holding the user under User and the string passed to Login
        // under CustomParams.
        JSONObject json = new JSONObject(login.getString("JsonStr"));
        assertEquals("guest", json.getJSONObject("User").getString("Uid"));
        assertEquals("{\"a\":1}", json.getString("CustomParams"));
        clear();
        // A null jsonStr is expected to yield a failed Login through the proxy rather than an
        // exception.
        activity.ExecCmd("Login", null);
        assertEquals("false", onlyResult("Login").getString("IsSuccess"));

        clear();
        // Logout echoes its argument as JsonStr, and a null argument becomes "{}".
        activity.ExecCmd("Logout", "x");
        assertEquals("x", onlyResult("Logout").getString("JsonStr"));
        clear();
        activity.ExecCmd("Logout", null);
        assertEquals("{}", onlyResult("Logout").getString("JsonStr"));
    }

    @Test
    public void uploadUserDataNeedsAllNineKeys() throws Exception {
        // The nine keys UploadUserData copies into setUserInfo; the second half drops vip to show
        // that one missing key stops the upload.
        String[] keys = {"_id", "roleId", "roleName", "roleLevel", "zoneId", "zoneName", "balance", "vip", "partyName"};
        JSONObject data = new JSONObject();
        for (String key : keys) {
            data.put(key, key + "-value");
        }
        ShadowLog.clear();
        assertEquals("", activity.ExecCmd("UploadUserData", data.toString()));
        List<String> log = sdkLog();
        assertEquals(1, log.size());
        // The log line is "setUserInfo " followed by the JSON handed over, so cutting the prefix
        // recovers it; its length must be nine, so no extra keys are added.
        JSONObject sent = new JSONObject(log.get(0).substring("setUserInfo ".length()));
        assertEquals(keys.length, sent.length());
        for (String key : keys) {
            assertEquals(key + "-value", sent.getString(key));
        }

        ShadowLog.clear();
        data.remove("vip");
        // Without vip, ExecCmd returns the JSONException text instead of an empty string, and
        // setUserInfo is not called.
        assertTrue(activity.ExecCmd("UploadUserData", data.toString()).startsWith("org.json.JSONException"));
        assertTrue(sdkLog().isEmpty());
    }

    @Test
    public void payAnswersWhatTheSdkSaysOrTheParseError() throws Exception {
        // An order carrying the five fields Pay reads; removing Ratio further down makes parsing
        // fail.
        String order = "{\"Amount\":6,\"Count\":1,\"ItemName\":\"gems\",\"Ratio\":10,\"CustomParam\":\"c\"}";
        activity.ExecCmd("Pay", order);
        JSONObject unpaid = onlyResult("Pay");
        assertEquals("false", unpaid.getString("IsSuccess"));
        assertEquals("unpaid", unpaid.getString("JsonStr"));

        clear();
        // This is the same singleton the activity uses, since getInstance ignores its Context. It
        // is reset in finally so later tests see unpaid again, even if ExecCmd throws.
        SqSdk.getInstance(activity).setAnswersPaid(true);
        try {
            activity.ExecCmd("Pay", order);
        } finally {
            SqSdk.getInstance(activity).setAnswersPaid(false);
        }
        assertEquals("true", onlyResult("Pay").getString("IsSuccess"));

        clear();
        // The parse error is reported through the proxy as a failed Pay whose JsonStr starts with
        // the exception text.
        activity.ExecCmd("Pay", order.replace("\"Ratio\":10,", ""));
        JSONObject failed = onlyResult("Pay");
        assertEquals("false", failed.getString("IsSuccess"));
        assertTrue(failed.getString("JsonStr").startsWith("org.json.JSONException"));
    }

    @Test
    public void exitAnswersOnceUntilQuitWindowHidden() throws Exception {
        activity.ExecCmd("Exit", "");
        assertEquals("GameExit", onlyResult("Exit").getString("JsonStr"));
        clear();
        // A second Exit gives no callback; only after SetGameQuitWindowHidden does Exit answer
        // GameExit again.
        activity.ExecCmd("Exit", "");
        assertTrue(funcNames.isEmpty());
        activity.ExecCmd("SetGameQuitWindowHidden", "");
        activity.ExecCmd("Exit", "");
        assertEquals("GameExit", onlyResult("Exit").getString("JsonStr"));
    }

    @Test
    public void destoryIsHandedToSdk() {
        // The command name Destory leads to the SDK's applicationDestory.
        activity.ExecCmd("Destory", "");
        assertTrue(sdkLog().contains("applicationDestory"));
    }

    @Test
    public void batteryReportsPercentToOneReceiver() throws Exception {
        activity.ExecCmd("StartListenerBattery", "");
        // Sent twice on purpose: onlyResult then proves that one broadcast gives a single Battery
        // callback.
        activity.ExecCmd("StartListenerBattery", "");
        // Level 40 on scale 50 is expected to be reported as 40 * 100 / 50 = 80 percent.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 50);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // Idling the main looper delivers the broadcast to the registered receiver before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(80, new JSONObject(onlyResult("Battery").getString("JsonStr")).getInt("level"));
    }

    /** Sets the connection, the mobile type and a signal reading; returns the MobNetWork JSON, or null. */
    private JSONObject signal(Integer connection, int mobileType, CellSignalStrengthCdma cdma,
            CellSignalStrengthGsm gsm, CellSignalStrengthLte lte) throws Exception {
        // Clears earlier callbacks, then sets the active network (null means none), the mobile
        // network type and a SignalStrength built from the given CDMA, GSM and LTE readings plus
        // empty WCDMA, TD-SCDMA and NR ones. It then idles the looper so the listener can report.
        clear();
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connection == null
                ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, connection, 0, true,
                        NetworkInfo.State.CONNECTED));
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkType(mobileType);
        shadowOf(telephony).setSignalStrength(new SignalStrength(cdma, gsm, new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), lte, new CellSignalStrengthNr()));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no callback came, which is how "no connection" shows up; more than one
        // callback fails inside onlyResult.
        return funcNames.isEmpty() ? null : new JSONObject(onlyResult("MobNetWork").getString("JsonStr"));
    }

    private static void assertSignal(String xType, int signalLevel, int iconLevel, JSONObject json) throws Exception {
        assertEquals(xType, json.getString("xType"));
        assertEquals(signalLevel, json.getInt("signalLevel"));
        assertEquals(iconLevel, json.getInt("iconLevel"));
    }

    @Test
    public void mobileNetworkSignalIsReportedPerConnectionType() throws Exception {
        // Must run before any signal() call so that changes are reported.
        activity.ExecCmd("StartListenMobNetwork", "");
        CellSignalStrengthCdma noCdma = new CellSignalStrengthCdma();
        CellSignalStrengthGsm noGsm = new CellSignalStrengthGsm();
        CellSignalStrengthLte noLte = new CellSignalStrengthLte();
        int mobile = ConnectivityManager.TYPE_MOBILE;

        // Each case gives the expected xType, signalLevel and iconLevel; Wi-Fi reports level 0 and
        // icon 4 whatever the LTE reading is.
        assertSignal("wifi", 0, 4, signal(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_LTE,
                noCdma, noGsm, noLte));
        // EDGE counts as 2g and reports the GSM dBm, -73, with icon 4.
        assertSignal("2g", -73, 4, signal(mobile, TelephonyManager.NETWORK_TYPE_EDGE,
                noCdma, new CellSignalStrengthGsm(-73, 0, 0), noLte));
        // EVDO_A counts as 3g; the expected -93 is the GSM dBm, not the CDMA readings of -120,
        // with icon 3.
        assertSignal("3g", -93, 3, signal(mobile, TelephonyManager.NETWORK_TYPE_EVDO_A,
                new CellSignalStrengthCdma(-120, -10, -120, -10, 5), new CellSignalStrengthGsm(-93, 0, 0), noLte));
        // LTE counts as 4g; the second constructor argument is RSRP, so signalLevel -95 is that
        // value, and signalStrength carries the whole SignalStrength text.
        JSONObject lte = signal(mobile, TelephonyManager.NETWORK_TYPE_LTE,
                noCdma, noGsm, new CellSignalStrengthLte(-65, -95, -10, 10, 5, 0));
        assertSignal("4g", -95, 3, lte);
        assertTrue(lte.getString("signalStrength").contains("rsrp=-95"));
        // NR maps to nothing: xType unknow, level -999, icon 0; a connection that is neither
        // mobile nor Wi-Fi, such as Ethernet, gives unknow with level 0.
        assertSignal("unknow", -999, 0, signal(mobile, TelephonyManager.NETWORK_TYPE_NR, noCdma, noGsm, noLte));
        assertSignal("unknow", 0, 0, signal(ConnectivityManager.TYPE_ETHERNET, TelephonyManager.NETWORK_TYPE_LTE,
                noCdma, noGsm, noLte));
        // No active network produces no callback at all.
        assertNull(signal(null, TelephonyManager.NETWORK_TYPE_LTE, noCdma, noGsm, noLte));
    }

    @Test
    public void splashStartsOnBlackAndReturnsToMain() {
        // StartSplash only records a started intent, so the test builds QYSplashActivity from that
        // intent itself.
        activity.ExecCmd("StartSplash", "");
        Application app = RuntimeEnvironment.getApplication();
        Intent splashIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(QYSplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(QYSplashActivity.class, splashIntent).setup().get();
        // Idling runs the onSqSplashStop that the splash's onCreate posted, which is expected to
        // start QYMainActivity and finish the splash.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLACK, ((ColorDrawable) splash.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(QYMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unknownCommandDoesNothing() {
        ShadowLog.clear();
        // An unknown name returns an empty string and causes no callback and no SDK call.
        assertEquals("", activity.ExecCmd("NoSuchCommand", "{}"));
        assertTrue(funcNames.isEmpty());
        assertTrue(sdkLog().isEmpty());
    }
}

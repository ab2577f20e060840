package com.evrinia.gold.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evrinia.gold.BuildConfig;
import com.evrinia.gold.bean.BeanDevice;
import com.evrinia.gold.bean.BeanMine;
import com.evrinia.gold.bean.BeanNode;
import com.evrinia.gold.bean.BeanNoti;
import com.evrinia.gold.bean.BeanUpdate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request of the app to its two servers, with one shared OkHttpClient.
 * <p>
 * The node console: the ApiUtils JSON bodies are posted to UrlUtils.CENTER_ADDRESS, which answers
 * {"result": bool, "data": ..., "msg": "..."}.
 * <p>
 * The gold server: form posts to FileManager.BaseGoldUrl + a path, carrying the stored session
 * (GoldSessiopn) as "token"; it answers {"status": 1|0, "message": "...", "result": {...}}.
 * <p>
 * Every callback runs on the main thread. Callers that cast obj (beans, lists, the notice text)
 * get null on any failure; callers that show obj get a message String. ReqNetError means no
 * readable answer came back, ReqFail that the server refused.
 */
public class HttpUtils {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=UTF-8");
    private static final String NET_ERROR_MSG = "请检查网络";
    private static final String FAIL_MSG = "请求失败";

    private static HttpUtils instance;

    private final OkHttpClient client;
    private final Handler mainHandler;

    private HttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------------------------------
    // Node console (UrlUtils.CENTER_ADDRESS)
    // ---------------------------------------------------------------------------------------

    /**
     * account_detail: the data is stored as the console mine dictionary and read back as a
     * BeanMine. obj is the BeanMine, or null.
     */
    public void mineInfo(final HttpCallBack callBack) {
        postConsole(ApiUtils.getMineParams(), new AnswerReader() {
            @Override
            public void read(JSONObject answer) {
                JSONObject data = consoleObject(answer);
                if (data == null) {
                    callBack.backState(null, failState(answer));
                    return;
                }
                UserUtils.setConsoleMineDic(data);
                BeanMine bean = null;
                try {
                    bean = BeanMine.getBeanMine();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBack.backState(bean, bean != null ? EnumUtils.EnumHttp.ReqSuccess : EnumUtils.EnumHttp.ReqFail);
            }
        });
    }

    /**
     * account_device: obj is a List of BeanDevice, or null.
     */
    public void deveicelist(final HttpCallBack callBack) {
        postConsole(ApiUtils.getDeviceParams(), listReader(callBack, new ItemReader() {
            @Override
            public Object read(JSONObject item) {
                BeanDevice device = new BeanDevice();
                device.setDevice_name(item.optString("device_name"));
                device.setMsg(item.optString("msg"));
                return device;
            }
        }));
    }

    /**
     * search: conditionName (null = no filter) matches the serial or the name; status 0 all
     * nodes, 1 normal, -1 abnormal. obj is a List of BeanNode, or null.
     */
    public void nodelist(final HttpCallBack callBack, String conditionName, int status) {
        postConsole(ApiUtils.getNodeParams(conditionName, status), listReader(callBack, new ItemReader() {
            @Override
            public Object read(JSONObject item) {
                return readNode(item);
            }
        }));
    }

    /**
     * node_detail: obj is the BeanNode, or null.
     */
    public void nodeinfo(HttpCallBack callBack, String sn) {
        postConsole(ApiUtils.getNodeInfoParams(sn), objectReader(callBack, new ItemReader() {
            @Override
            public Object read(JSONObject data) {
                return readNode(data);
            }
        }));
    }

    /**
     * cat_location: sets the node's position label. obj is the server's message.
     */
    public void cat_location(HttpCallBack callBack, String position, String sn) {
        postConsole(ApiUtils.getLocationParams(position, sn), consoleAction(callBack));
    }

    /**
     * manage: halt (true) or reboot (false) the nodes with these serials. obj is the server's
     * message.
     */
    public void reRunClose(HttpCallBack callBack, boolean halt, List<String> sns) {
        postConsole(ApiUtils.getReRunCloseParams(halt, sns), consoleAction(callBack));
    }

    /**
     * list: obj is a List of BeanNoti, or null.
     */
    public void notilist(final HttpCallBack callBack) {
        postConsole(ApiUtils.getNotiParams(), listReader(callBack, new ItemReader() {
            @Override
            public Object read(JSONObject item) {
                BeanNoti noti = new BeanNoti();
                noti.setId(item.optString("id"));
                noti.setContent(item.optString("content"));
                noti.setHour(item.optString("hour"));
                return noti;
            }
        }));
    }

    /**
     * notice_detail: obj is the notice's full text (its "detail", else its "content"), or null.
     */
    public void notiInfo(HttpCallBack callBack, String noticeId) {
        postConsole(ApiUtils.getNotiInfoParams(noticeId), objectReader(callBack, new ItemReader() {
            @Override
            public Object read(JSONObject data) {
                String text = data.optString("detail");
                return text.length() > 0 ? text : data.optString("content");
            }
        }));
    }

    /**
     * delete_notice: one notice, or all of them when noticeId is "". obj is the server's message.
     */
    public void clsNoti(HttpCallBack callBack, String noticeId) {
        postConsole(ApiUtils.getClsNotiParams(noticeId), consoleAction(callBack));
    }

    /**
     * feed_back: sends the user's feedback text. obj is the server's message.
     */
    public void feedBack(HttpCallBack callBack, String content) {
        postConsole(ApiUtils.getfeedParams(content), consoleAction(callBack));
    }

    /**
     * save_token: uploads the push token; nobody waits for the answer.
     */
    public void saveToken(String token) {
        postConsole(ApiUtils.getTokenParams(token), NO_READER);
    }

    /**
     * logout: signs this device out of the console; nobody waits for the answer.
     */
    public void logout() {
        postConsole(ApiUtils.getLoginOutParams(), NO_READER);
    }

    /**
     * version_detail: ReqSuccess with a BeanUpdate only when the server offers a version newer
     * than the installed one; otherwise obj is a message.
     */
    public void checkUpdate(final HttpCallBack callBack) {
        postConsole(ApiUtils.getUpdateCheckParams(BuildConfig.VERSION_NAME), new AnswerReader() {
            @Override
            public void read(JSONObject answer) {
                JSONObject data = consoleObject(answer);
                if (data == null) {
                    callBack.backState(consoleMessage(answer), failState(answer));
                    return;
                }
                String version = data.optString("version");
                if (!isNewerVersion(version, BuildConfig.VERSION_NAME)) {
                    callBack.backState("已是最新版本", EnumUtils.EnumHttp.ReqFail);
                    return;
                }
                BeanUpdate bean = new BeanUpdate();
                bean.setBeanVersion(version);
                bean.setBeanMsg(data.optString("msg"));
                bean.setBeanUrl(data.optString("url"));
                callBack.backState(bean, EnumUtils.EnumHttp.ReqSuccess);
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Gold server (FileManager.BaseGoldUrl)
    // ---------------------------------------------------------------------------------------

    /**
     * /login/checkImg: the taps on the click-check picture ("x_y,x_y,x_y," in 789x462). When they
     * pass, the server sends the SMS code to the phone. obj is the server's message.
     */
    public void JudageImg(HttpCallBack callBack, String phone, String points) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("phone", phone);
        fields.put("points", points);
        postGold("/login/checkImg", fields, goldAction(callBack));
    }

    /**
     * /login/login: phone + SMS code. Stores the session and the user (phone, nickname, avatar).
     * obj is the server's message.
     */
    public void loginGlod(final HttpCallBack callBack, String phone, String smsCode) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("phone", phone);
        fields.put("code", smsCode);
        postGold("/login/login", fields, new AnswerReader() {
            @Override
            public void read(JSONObject answer) {
                JSONObject result = answer == null ? null : answer.optJSONObject("result");
                if (goldSuccess(answer) && (result == null || result.optString("token").length() == 0)) {
                    callBack.backState("登录失败", EnumUtils.EnumHttp.ReqFail);
                    return;
                }
                if (goldSuccess(answer)) {
                    UserUtils.saveString(UserUtils.GoldSessiopn, result.optString("token"));
                    storeGoldUser(result);
                }
                goldAnswer(callBack, answer, goldMessage(answer));
            }
        });
    }

    /**
     * /api/userInfo: refreshes the stored phone, nickname and avatar. obj is the server's message.
     */
    public void getUserInnfoGlod(final HttpCallBack callBack) {
        postGold("/api/userInfo", sessionFields(), new AnswerReader() {
            @Override
            public void read(JSONObject answer) {
                if (goldSuccess(answer)) {
                    storeGoldUser(answer.optJSONObject("result"));
                }
                goldAnswer(callBack, answer, goldMessage(answer));
            }
        });
    }

    /**
     * /api/pushToken: uploads the push token. obj is the server's message.
     */
    public void sendToken(HttpCallBack callBack, String token) {
        Map<String, String> fields = sessionFields();
        fields.put("push_token", token);
        postGold("/api/pushToken", fields, goldAction(callBack));
    }

    /**
     * /api/packetState: whether the red packet may be opened. obj is the server's message.
     */
    public void judateState(HttpCallBack callBack, String packetId) {
        postGold("/api/packetState", packetFields(packetId), goldAction(callBack));
    }

    /**
     * /api/showAdv: tells the server the ad for the packet was shown. obj is the server's message.
     */
    public void show_adv(HttpCallBack callBack, String packetId) {
        postGold("/api/showAdv", packetFields(packetId), goldAction(callBack));
    }

    /**
     * /api/plant: plants the packet. On success obj is the plantPacketId, else the message.
     */
    public void sendPlant(HttpCallBack callBack, String packetId) {
        postGold("/api/plant", packetFields(packetId), plantReader(callBack));
    }

    /**
     * /api/plantV2: plants the packet (the mining page's call). Same answer as sendPlant.
     */
    public void sendPlantV2(HttpCallBack callBack, String packetId) {
        postGold("/api/plantV2", packetFields(packetId), plantReader(callBack));
    }

    /**
     * /api/nickname: changes the nickname and stores it. obj is the server's message.
     */
    public void SaveUserName(HttpCallBack callBack, String nickname) {
        Map<String, String> fields = sessionFields();
        fields.put("nickname", nickname);
        postGold("/api/nickname", fields, storeReader(callBack, UserUtils.GoldUserName, "nickname", nickname));
    }

    /**
     * /api/phone: binds a new phone, checked with the SMS code sent to it. Stores the phone. obj
     * is the server's message.
     */
    public void SaveUserPhone(HttpCallBack callBack, String phone, String smsCode) {
        Map<String, String> fields = sessionFields();
        fields.put("phone", phone);
        fields.put("code", smsCode);
        postGold("/api/phone", fields, storeReader(callBack, UserUtils.GoldUserPhone, "phone", phone));
    }

    // ---------------------------------------------------------------------------------------
    // Requests and answers
    // ---------------------------------------------------------------------------------------

    /**
     * Reads a parsed answer on the main thread; answer is null when no readable answer came back.
     */
    private interface AnswerReader {
        void read(JSONObject answer);
    }

    private void postConsole(String body, AnswerReader reader) {
        Request request = new Request.Builder()
                .url(UrlUtils.CENTER_ADDRESS)
                .post(RequestBody.create(JSON_TYPE, body))
                .build();
        send(request, reader);
    }

    private void postGold(String path, Map<String, String> fields, AnswerReader reader) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            form.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        Request request = new Request.Builder()
                .url(FileManager.BaseGoldUrl + path)
                .post(form.build())
                .build();
        send(request, reader);
    }

    private void send(Request request, final AnswerReader reader) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(reader, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject answer = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        answer = new JSONObject(response.body().string());
                    }
                } catch (IOException | JSONException e) {
                    answer = null;
                } finally {
                    response.close();
                }
                deliver(reader, answer);
            }
        });
    }

    private void deliver(final AnswerReader reader, final JSONObject answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reader.read(answer);
            }
        });
    }

    private static final AnswerReader NO_READER = new AnswerReader() {
        @Override
        public void read(JSONObject answer) {
        }
    };

    private static EnumUtils.EnumHttp failState(JSONObject answer) {
        return answer == null ? EnumUtils.EnumHttp.ReqNetError : EnumUtils.EnumHttp.ReqFail;
    }

    /**
     * The "data" array of a successful console answer, or null.
     */
    private static JSONArray consoleArray(JSONObject answer) {
        if (answer == null || !answer.optBoolean("result")) {
            return null;
        }
        return answer.optJSONArray("data");
    }

    /**
     * The "data" object of a successful console answer, or null.
     */
    private static JSONObject consoleObject(JSONObject answer) {
        if (answer == null || !answer.optBoolean("result")) {
            return null;
        }
        return answer.optJSONObject("data");
    }

    private static String consoleMessage(JSONObject answer) {
        if (answer == null) {
            return NET_ERROR_MSG;
        }
        String msg = answer.optString("msg");
        return msg.length() > 0 ? msg : FAIL_MSG;
    }

    private interface ItemReader {
        Object read(JSONObject item);
    }

    /**
     * A console list: obj is the List of the items read from "data", or null when the answer is
     * not a list.
     */
    private static AnswerReader listReader(final HttpCallBack callBack, final ItemReader itemReader) {
        return new AnswerReader() {
            @Override
            public void read(JSONObject answer) {
                JSONArray data = consoleArray(answer);
                if (data == null) {
                    callBack.backState(null, failState(answer));
                    return;
                }
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item != null) {
                        list.add(itemReader.read(item));
                    }
                }
                callBack.backState(list, EnumUtils.EnumHttp.ReqSuccess);
            }
        };
    }

    /**
     * A console object: obj is what itemReader reads from "data", or null when there is none.
     */
    private static AnswerReader objectReader(final HttpCallBack callBack, final ItemReader itemReader) {
        return new AnswerReader() {
            @Override
            public void read(JSONObject answer) {
                JSONObject data = consoleObject(answer);
                if (data == null) {
                    callBack.backState(null, failState(answer));
                    return;
                }
                callBack.backState(itemReader.read(data), EnumUtils.EnumHttp.ReqSuccess);
            }
        };
    }

    /**
     * A console call whose only outcome is "result": obj is the message either way.
     */
    private static AnswerReader consoleAction(final HttpCallBack callBack) {
        return new AnswerReader() {
            @Override
            public void read(JSONObject answer) {
                if (answer != null && answer.optBoolean("result")) {
                    callBack.backState(consoleMessage(answer), EnumUtils.EnumHttp.ReqSuccess);
                } else {
                    callBack.backState(consoleMessage(answer), failState(answer));
                }
            }
        };
    }

    private static boolean goldSuccess(JSONObject answer) {
        return answer != null && answer.optInt("status") == 1;
    }

    private static String goldMessage(JSONObject answer) {
        if (answer == null) {
            return NET_ERROR_MSG;
        }
        String msg = answer.optString("message");
        return msg.length() > 0 ? msg : FAIL_MSG;
    }

    /**
     * Hands successObj on success, else the message.
     */
    private static void goldAnswer(HttpCallBack callBack, JSONObject answer, Object successObj) {
        if (goldSuccess(answer)) {
            callBack.backState(successObj, EnumUtils.EnumHttp.ReqSuccess);
        } else {
            callBack.backState(goldMessage(answer), failState(answer));
        }
    }

    /**
     * A gold change the server answers with the new value: on success stores result's field (else
     * the value sent) under key. obj is the server's message.
     */
    private static AnswerReader storeReader(final HttpCallBack callBack, final String key, final String field, final String sent) {
        return new AnswerReader() {
            @Override
            public void read(JSONObject answer) {
                if (goldSuccess(answer)) {
                    JSONObject result = answer.optJSONObject("result");
                    UserUtils.saveString(key, result != null && result.has(field) ? result.optString(field) : sent);
                }
                goldAnswer(callBack, answer, goldMessage(answer));
            }
        };
    }

    private static AnswerReader goldAction(final HttpCallBack callBack) {
        return new AnswerReader() {
            @Override
            public void read(JSONObject answer) {
                goldAnswer(callBack, answer, goldMessage(answer));
            }
        };
    }

    private static AnswerReader plantReader(final HttpCallBack callBack) {
        return new AnswerReader() {
            @Override
            public void read(JSONObject answer) {
                JSONObject result = answer == null ? null : answer.optJSONObject("result");
                String plantPacketId = result == null ? "" : result.optString("plantPacketId");
                goldAnswer(callBack, answer, plantPacketId);
            }
        };
    }

    private static Map<String, String> sessionFields() {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("token", UserUtils.getString(UserUtils.GoldSessiopn, ""));
        return fields;
    }

    private static Map<String, String> packetFields(String packetId) {
        Map<String, String> fields = sessionFields();
        fields.put("packetId", packetId);
        return fields;
    }

    /**
     * Stores the gold user's phone, nickname and avatar from a login or userInfo result.
     */
    private static void storeGoldUser(JSONObject user) {
        if (user == null) {
            return;
        }
        UserUtils.saveString(UserUtils.GoldUserPhone, user.optString("phone"));
        UserUtils.saveString(UserUtils.GoldUserName, user.optString("nickname"));
        UserUtils.saveString(UserUtils.GoldHeader, user.optString("avatar"));
    }

    /**
     * Fills a BeanNode from a node of the search list or node_detail.
     */
    private static BeanNode readNode(JSONObject item) {
        BeanNode node = new BeanNode();
        node.setSn(item.optString("sn"));
        node.setCatName(item.optString("cat_name"));
        node.setCatModel(item.optInt("cat_model"));
        node.setCatVersion(item.optString("cat_version"));
        node.setCatNet(item.optString("cat_net"));
        node.setCatSpeed(item.optString("cat_speed"));
        node.setCatIp(item.optString("cat_ip"));
        node.setNat_type(item.optString("nat_type"));
        node.setCatNat(item.optString("nat_type"));
        node.setCat_state(item.optInt("cat_state"));
        node.setRoom_netprovider(item.optString("room_netprovider"));
        node.setRom_version(item.optString("rom_version"));
        node.setRoom_network((float) item.optDouble("room_network", 0));
        node.setPublic_ip(item.optString("public_ip"));
        node.setOff_time(item.optLong("off_time"));
        node.setIsonline(item.optString("isonline"));
        return node;
    }

    /**
     * true when offered is a higher dotted version than installed ("1.4.0" > "1.3.1"); the
     * digits of each part are compared as numbers, a missing part counts as 0.
     */
    private static boolean isNewerVersion(String offered, String installed) {
        if (offered == null || offered.length() == 0) {
            return false;
        }
        String[] offeredParts = offered.split("\\.");
        String[] installedParts = installed.split("\\.");
        for (int i = 0; i < Math.max(offeredParts.length, installedParts.length); i++) {
            long offeredPart = i < offeredParts.length ? versionPart(offeredParts[i]) : 0;
            long installedPart = i < installedParts.length ? versionPart(installedParts[i]) : 0;
            if (offeredPart != installedPart) {
                return offeredPart > installedPart;
            }
        }
        return false;
    }

    private static long versionPart(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

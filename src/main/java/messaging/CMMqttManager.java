/*
 * Keeps one MQTT connection to the broker configured in RTMqttAddress and manages its life cycle.
 * connect closes any old client, then on the main thread doConnect builds a client through
 * createClient and connects asynchronously. connectListener reports that attempt, while
 * mqttCallback's connectComplete leads to onConnectSuccess, which stops retries, resets the
 * backoff and, on a first connect, enables offline buffering and subscribes the default topics.
 * Failed attempts and lost connections call startReconnect, which repeats doConnect on a single
 * background thread with a growing pause. Incoming messages go to RTMessageManager, and listener
 * and callback receive status reports, mostly posted to the main thread.
 */
package messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import callback.MqttResultCallback;
import com.garnorio.chery.mqtt.RTMsgClientListener;
import com.garnorio.chery.utils.LogUtil;

import info.mqtt.android.service.MqttAndroidClient;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

import ssl.SslSocketFactoryProvider;
import util.StringUtil;

public class CMMqttManager {
    public Context context;
    public MqttAndroidClient client;
    public MqttConnectOptions connectOptions;

    //统一的mqtt回调监听
    public RTMsgClientListener listener;

    public MqttResultCallback callback;

    //已订阅的topic
    public LinkedHashMap<String, MqttResultCallback> subscriptions = new LinkedHashMap<>();

    /**
     * Timeout and keep-alive are passed to MqttConnectOptions in seconds by createClient, so a
     * change takes effect only when a new client is built.
     */
    public int connectTimeout = 30;
    public int keepAliveInterval = 30;
    public int reconnectPeriod = 2;//重联间隔
    /**
     * Upper bound, in seconds, for reconnectSleepTime; startReconnect grows the pause only while
     * it is below maxReconnectSleep - reconnectPeriod and clamps it to this value.
     */
    public int maxReconnectSleep = 120;
    public int reconnectSleepTime = 0;//使用的重连间隔时长
    /**
     * When true, createClient turns on Paho's own automatic reconnect and startReconnect does
     * nothing.
     */
    public boolean autoReconnect = false;
    public Boolean connectedFlag = false;
    public boolean connecting = false;

    /**
     * Holder idiom: the shared instance is built when getInstance first touches this class.
     */
    public static class CMMqttManagerHolder {
        public static final CMMqttManager instance = new CMMqttManager();
    }

    public static CMMqttManager getInstance() {
        return CMMqttManagerHolder.instance;
    }

    public CMMqttManager() {}

    /**
     * Non-null while a retry loop is scheduled; startReconnect checks it so a second loop is never
     * started.
     */
    public ScheduledExecutorService reconnectExecutor;

    /**
     * shutdownNow interrupts a retry that is sleeping, and clearing the field lets the next
     * startReconnect schedule a fresh loop.
     */
    public final synchronized void shutdownReconnect() {
        if (reconnectExecutor != null) {
            reconnectExecutor.shutdownNow();
            reconnectExecutor = null;
        }
    }

    //完全断开已有连接就调用此方法
    public void disconnect() {
        close();
    }

    //使用新配置建立连接
    public synchronized void connect(RTMsgClientListener rtMsgClientListener) {
        this.listener = rtMsgClientListener;
        connecting = false;
        LogUtil.d("CMMqttManager2", "mqtt-connect-start");
        close();//关闭旧连接
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        }, 100);
    }

    /**
     * Creates the client lazily; if createClient leaves it null because the client id, user name
     * or password is empty, nothing happens and no failure is reported. A client that is already
     * connected is left untouched, so repeated runs of the retry loop do nothing once connected.
     */
    public final synchronized void doConnect() {
        LogUtil.d("CMMqttManager2", "mqtt doClientConnection");
        if (client == null) {
            createClient();
        }
        if (client != null && !client.isConnected()) {
            try {
                connecting = true;
                client.connect(connectOptions, null, connectListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d("CMMqttManager2", "mqtt is connected");
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Each call grows the pause t by 5 + t/2 seconds while t is below 118: 0, 5, 12, 23, 39, 63,
     * 99, then 153 clamped to 120, where it stays. The growth happens even when a loop already
     * exists, and the running loop reads the new value on its next run.
     */
    public final synchronized void startReconnect() {
        if (!autoReconnect) {
            if (reconnectSleepTime < maxReconnectSleep - reconnectPeriod) {
                reconnectSleepTime += 5 + (reconnectSleepTime / 2);
            }
            if (this.reconnectSleepTime > this.maxReconnectSleep) {
                this.reconnectSleepTime = this.maxReconnectSleep;
            }
            LogUtil.d("CMMqttManager2", "reconnectSleepTime=" + this.reconnectSleepTime);
            if (reconnectExecutor != null) {
                return;
            }
            reconnectExecutor = Executors.newScheduledThreadPool(1);
            // Each run calls doConnect and then sleeps reconnectSleepTime seconds inside the task;
            // fixed-delay scheduling adds the 2 s period after that, so after one failure the runs
            // are about 5 + 2 = 7 s apart. The first run starts 3 s after scheduling.
            reconnectExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    doConnect();
                    try {
                        Thread.sleep(reconnectSleepTime * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }, 3, reconnectPeriod, TimeUnit.SECONDS);
        }
    }

    /**
     * Result of each explicit client.connect call; onSuccess only reports code 0 to callback,
     * while stopping retries and subscribing happen in onConnectSuccess through mqttCallback.
     */
    public IMqttActionListener connectListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            connecting = false;
            LogUtil.d("CMMqttManager2", "mqtt-connect-onSuccess");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(0, "连接成功", new JSONObject());
                    }
                }
            });
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken,
                              Throwable exception) {
            connecting = false;
            String errorMsg;
            if (exception != null) {
                errorMsg = exception.getMessage();
                exception.printStackTrace();
            } else {
                errorMsg = "连接失败";
            }
            LogUtil.d("CMMqttManager2", "mqtt-connect-onFailure-" + errorMsg);
            // A failed attempt, including one made by the retry loop, lengthens the pause and
            // starts a retry loop if none is running.
            startReconnect();

            // Copied into an effectively final local because errorMsg is assigned in two branches
            // and the lambda cannot capture it.
            String finalErrorMsg = errorMsg;
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.connectFailed(1301, "", exception);
                }
                if (callback != null) {
                    callback.onFailure(1301, finalErrorMsg);
                }
            });

        }
    };

    /**
     * Stops retries first so the loop cannot call doConnect and rebuild the client being torn
     * down. Any exception from unregisterResources or disconnect is logged and the client is still
     * dropped, so the next doConnect builds a new one from the current RTMqttAddress settings.
     * callback gets -1 only when a client existed.
     */
    public synchronized void close() {
        LogUtil.d("CMMqttManager2", "mqtt-close-connect");
        shutdownReconnect();
        subscriptions = new LinkedHashMap<>();
        if (client != null) {
            try {
                client.unregisterResources();
                if (client.isConnected()) {
                    Thread.sleep(50);
                    client.disconnect();
                }
                LogUtil.d("CMMqttManager2", "mqtt-close-" + client.getClientId());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("CMMqttManager2", "mqtt-close-e=" + e.toString());
            }
            if (callback != null) {
                callback.onFailure(-1, "断开连接");
            }
            client = null;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Subscribes the control and event topics together, each at QoS 0 because getQosArray returns
     * a zero-filled array. Nothing happens when the same topic set is already recorded or when the
     * client is absent or disconnected, and in those cases callback is never invoked. Results are
     * passed to callback directly from the action listener, not through mainHandler.
     */
    public void subscribe(final MqttResultCallback callback) {
        String[] topics = RTMqttAddress.getInstance().getTopics();
        int[] qos = RTMqttAddress.getInstance().getQosArray();

        LogUtil.d("CMMqttManager2", "mqtt-" + Arrays.toString(topics) + " #qos-" + Arrays.toString(qos) + "-subscribe-start");
        if (subscriptions.containsKey(Arrays.toString(topics))) {
            LogUtil.d("CMMqttManager2", topics + "-subscribe-is contained return");
            return;
        }
        if (client != null && client.isConnected()) {
            try {
                client.subscribe(topics, qos, null, new IMqttActionListener() {
                    @Override
                    public void onFailure(IMqttToken asyncActionToken,
                                          Throwable exception) {
                        LogUtil.d("CMMqttManager2", Arrays.toString(topics) + "-subscribe-failed-" +
                                (exception != null ? exception.toString() : "exception is null"));
                        if (exception != null) {
                            exception.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onFailure(0, "");
                        }
                    }

                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        LogUtil.d("CMMqttManager2", "mqtt-" + Arrays.toString(topics) + "-subscribe-success");
                        subscriptions.put(Arrays.toString(topics), callback);
                        if (callback != null) {
                            callback.onSuccess(0, "成功", new JSONObject());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reached from connectComplete for first connects and reconnects alike. listener is notified
     * on the main thread, but callback is called directly on the calling thread, with code 1
     * rather than the 0 sent by connectListener.
     */
    public final void onConnectSuccess(boolean isReconnect) {
        LogUtil.d("CMMqttManager2", "mqtt-connectSuc-reconnect->" + isReconnect);
        shutdownReconnect();
        reconnectSleepTime = 0;

        mainHandler.post(() -> {
            if (listener != null) {
                listener.connectSuccess((isReconnect ? "重新" : "") + "连接成功");
            }
        });
        if (callback != null) {
            callback.onSuccess(1, (isReconnect ? "重新" : "") + "连接成功", new JSONObject());
        }

        // Only when not a reconnect: buffers up to 100 outgoing messages in memory while offline,
        // without dropping the oldest, then subscribes 200 ms later on the main thread.
        if (!isReconnect && client != null) {
            DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
            disconnectedBufferOptions.setBufferEnabled(true);
            disconnectedBufferOptions.setBufferSize(100);
            disconnectedBufferOptions.setPersistBuffer(false);
            disconnectedBufferOptions.setDeleteOldestMessages(false);
            client.setBufferOpts(disconnectedBufferOptions);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    subscribeDefaultTopics();//建立连接后订阅topic
                }
            }, 200);
        }
    }

    public MqttCallbackExtended mqttCallback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean isReconnect, String serverURI) {
            LogUtil.d("CMMqttManager2", "mqtt-connectComplete-" + serverURI + "  reconnect=" + isReconnect);
            onConnectSuccess(isReconnect);
        }

        @Override
        public void connectionLost(Throwable error) {
            LogUtil.d("CMMqttManager2", "mqtt-connectionLost-cause:" +
                    (error != null ? error.toString() : "error is null"));
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.connectFailed(1302, error != null ? error.toString() :
                            "error info is null", null);
                }
            });
            // Subscriptions are forgotten so a later subscribe is sent again. The retry loop
            // starts only when a cause is given, and code 1302 goes to listener through
            // mainHandler and to callback directly.
            subscriptions = new LinkedHashMap<>();
            if (error != null) {
                error.printStackTrace();
                startReconnect();
            }
            if (callback != null) {
                callback.onFailure(1302, error != null ? error.toString() : "error info is null");
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            // The payload is decoded with the platform default charset before being dispatched by
            // topic.
            String data = new String(message.getPayload());
            LogUtil.v("CMMqttManager2", "mqtt-messageArrived-" + topic + "#id=" + message.getId()
                    + "->\n" + data + "\n\n");
            RTMessageManager.getInstance().dispatchMessage(topic, data);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            // IMqttDeliveryToken.getMessage declares MqttException, hence the try around the log
            // call.
            try {
                LogUtil.d("CMMqttManager2", "mqtt-send-complete-" + (token != null ?
                        token.getMessage().toString() : ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Bound to the main looper; every posted listener notification and the delayed doConnect and
     * subscribe steps run on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Uses a callback that only logs the outcome.
     */
    public final void subscribeDefaultTopics() {
        subscribe(new MqttResultCallback() {
            @Override
            public void onSuccess(int code, String msg, JSONObject jsonObject) {
                LogUtil.d("CMMqttManager2", "mqtt-subscribe-success-" +
                        Arrays.toString(RTMqttAddress.getInstance().getTopics()));
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.i("CMMqttManager2", "mqtt-subscribe-fail errorCode" + code + " info=" + msg);
            }
        });
    }

    /**
     * Reads every setting from RTMqttAddress and builds both client and connectOptions, or neither
     * when any credential is empty. cleanSession false asks the broker to keep session state
     * across connections, and a URL starting with ssl gets the socket factory from
     * SslSocketFactoryProvider.
     */
    public final void createClient() {
        LogUtil.d("CMMqttManager2", "url:" + RTMqttAddress.getInstance().getServerUrl());
        //get配置信息
        String clientId = RTMqttAddress.getInstance().getClientId();
        String userName = RTMqttAddress.getInstance().getUserName();
        String mqttPassword = RTMqttAddress.getInstance().getPassword();
        if (!StringUtil.isEmpty(clientId) && !StringUtil.isEmpty(userName) && !StringUtil.isEmpty(mqttPassword)) {
            client = new MqttAndroidClient(context, RTMqttAddress.getInstance().getServerUrl(),
                    clientId);
            client.setCallback(mqttCallback);
            connectOptions = new MqttConnectOptions();
            connectOptions.setConnectionTimeout(connectTimeout);
            connectOptions.setKeepAliveInterval(keepAliveInterval);
            connectOptions.setCleanSession(false);
            if (autoReconnect) {
                connectOptions.setAutomaticReconnect(true);
            } else {
                connectOptions.setAutomaticReconnect(false);
            }
            connectOptions.setUserName(userName);
            connectOptions.setPassword(mqttPassword.toCharArray());

            if (RTMqttAddress.getInstance().getServerUrl().startsWith("ssl")) {
                connectOptions.setSocketFactory(SslSocketFactoryProvider.getSocketFactory(context));
            }
        }
    }
}

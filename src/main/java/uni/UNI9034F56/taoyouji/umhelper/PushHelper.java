/*
 * Sets up push messaging through the Umeng SDK and its ACCS channel. preInit is the entry point:
 * it pre-initialises the SDK, configures the ACCS client and then calls init. init fully
 * initialises the SDK, installs message and click handlers, and registers the device. Each handler
 * runs the SDK's default behaviour first and then logs the raw message.
 */
package uni.UNI9034F56.taoyouji.umhelper;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class PushHelper {
    private static final String TAG = "PushHelper";

    /**
     * 预初始化友盟 SDK 与 ACCS 通道，随后执行正式初始化
     */
    public static void preInit(Context context) {
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL);

        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            // The ACCS app key is the Umeng key with a umeng: prefix. The tag default set here is
            // the same one later passed to TaobaoRegister.setAccsConfigTag, so both refer to this
            // config.
            builder.setAppKey("umeng:" + PushConstants.APP_KEY);
            builder.setAppSecret(PushConstants.MESSAGE_SECRET);
            builder.setTag("default");
            ACCSClient.init(context, builder.build());
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PushHelper.init(context);

    }

    /**
     * 正式初始化并注册推送
     */
    public static void init(Context context) {
        // Uses the same key and channel as preInit, plus the message secret and the phone device
        // type. pushAdvancedFunction runs before register, so the handlers are already set when
        // registration starts.
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);

        // 获取消息推送代理
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // 设置推送高级功能
        pushAdvancedFunction(context);

        // 注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // The device token is only logged here; nothing stores it.
                Log.i(TAG, "deviceToken --> " + deviceToken);
            }

            @Override
            public void onFailure(String code, String desc) {
                // A registration failure is logged with the SDK's code and description and is not
                // retried here.
                Log.e(TAG, "register failure："+"--> code:" + code + ",desc:" + desc);
            }
        });
    }

    /**
     * 判断这个进程是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }

    /**
     * 推送高级功能
     */
    private static void pushAdvancedFunction(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDisplayNotificationNumber(0);

        // 设置通知与自定义消息到达的处理
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // super runs first, so the SDK's default notification handling still happens; the
                // override only adds a log of the raw payload.
                super.dealWithNotificationMessage(context, msg);
                Log.i(TAG,"notification receiver:" + msg.getRaw().toString());

            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                // Custom messages follow the same pattern: default handling first, then a log of
                // the raw payload.
                super.dealWithCustomMessage(context, msg);
                Log.i(TAG,"custom receiver:" + msg.getRaw().toString());
            }
        });

        /**
         * 设置通知被点击的处理方式
         */
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage message) {
                // Each click handler calls super first, which keeps the SDK's default action, and
                // then logs the raw message.
                super.openActivity(context, message);
                Log.i(TAG,"click openActivity: " + message.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage message) {
                super.launchApp(context, message);
                Log.i(TAG,"click launchApp: " + message.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage message) {
                super.dismissNotification(context, message);
                Log.i(TAG,"click dismissNotification: " + message.getRaw().toString());
            }
        });
    }
}

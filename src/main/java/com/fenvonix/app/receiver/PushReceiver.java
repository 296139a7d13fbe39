/*
 * Receives broadcasts from the push SDK whose PushManager comes from com.igexin and turns them
 * into seller-side actions. A client-id broadcast stores the id in SettingsPrefs. A message
 * broadcast acknowledges receipt, lazily sets up the notification manager and sound player, and
 * hands the payload to handleMessage, which parses a JSON envelope and dispatches on its code.
 * Login results update stored user settings and open CustomerMgrActivity. Order events post a
 * system notification and send an app-specific broadcast action, and new orders also play a sound.
 * initNotification must run before any notify method, because they all use notificationManager.
 */
package com.fenvonix.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.fenvonix.app.seller.CustomerMgrActivity;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.SettingsPrefs;
import com.fenvonix.app.utils.SoundPlayer;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends CommonBroadcastReceiver {

    // 消息框
    private Notification notification = null;
    /**
     * Set only by initNotification and passed to every showNotification call. It stays null until
     * the first payload arrives in onReceive, where the notification field serves as the marker
     * that setup has run.
     */
    private NotificationManager notificationManager = null;
    /**
     * Created lazily in onReceive before handleMessage runs; notifyNewOrder needs it to be
     * non-null.
     */
    private SoundPlayer voicePlayer;

    /**
     * Builds an expanded InboxStyle with lines of about 32 characters. The text is split on single
     * whitespace characters, words longer than 32 are cut into 32-character pieces, and the pieces
     * are packed greedily, each followed by a space.
     */
    private NotificationCompat.InboxStyle wrapText(String text) {
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        String[] wordArr = text.trim().split("\\s");
        StringBuffer buffer = null;
        List<String> words = new LinkedList<String>();

        final int MAX_WORD_LENGTH = 32;
        for (String word : wordArr) {
            // For example, a 70-character word becomes pieces of 32, 32 and 6 characters.
            while (word.length() > MAX_WORD_LENGTH) {
                String left = word.substring(0, MAX_WORD_LENGTH);
                words.add(left);
                word = word.substring(MAX_WORD_LENGTH);
            }
            words.add(word);
        }

        for (String word : words) {
            if (buffer == null) {
                buffer = new StringBuffer();
            }
            // Flushes the line before a word would push it past 32 counting its space. For
            // example, a buffer holding hello plus its space (6) and a 30-character word give
            // 6+30+1=37 > 32, so the hello line is added on its own.
            if (buffer.length() + word.length() + 1 > MAX_WORD_LENGTH) {
                // add word and reset buffer.
                String line = buffer.toString();
                style.addLine(line);
                buffer.delete(0, buffer.length());
            }
            buffer.append(word + " ");
        }
        // Emits the last partial line. The buffer is non-null here because split on trimmed text
        // always yields at least one element, so the loop ran.
        if (buffer.length() > 0) {
            style.addLine(buffer.toString());
        }
        return style;
    }

    /**
     * 显示通知条
     * @param notifyManager
     * @param context
     * @param activity
     * @param title
     * @param message
     * @param light
     * @param sound
     * @param vibrate
     */
    private void showNotification(NotificationManager notifyManager, Context context, Class activity, String title, String message, boolean light, boolean sound, boolean vibrate) {
        // Tapping always dismisses the notification, because FLAG_AUTO_CANCEL is ORed into the
        // built notification below whatever sound is.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(title)
                .setAutoCancel(sound)
                .setStyle(wrapText(message));
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, refreshed each time, that opens the given activity.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, new Intent(context, activity), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (light) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
        }
        if (vibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // The id is always 0, so a new notification replaces the one still showing instead of
        // stacking.
        notifyManager.notify(0, notification);
    }

    @SuppressWarnings("deprecation")
    private void initNotification(Context context) {
        // showNotification builds its own Notification and never uses this one or its content
        // intent.
        notification = new Notification();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, CustomerMgrActivity.class), 0);
        notification.icon = R.drawable.ic_launcher;
    }

    /**
     * Expects a JSON object holding an int code and a string content. Content is an order number
     * for codes 3 to 7 and a nested JSON string for codes 1 and 2. A missing or mistyped field
     * throws JSONException, which is printed, and the message is dropped.
     */
    private void handleMessage(Context context, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            int code = jsonObject.getInt("code");
            String content = jsonObject.getString("content");
            switch (code) {
                case 1:
                    handleLoginResult(context, content);
                    break;
                case 2:
                    notifyNewOrder(context, content);
                    break;
                case 3:
                    notifyMade(context, content);
                    break;
                case 4:
                    notifyDelivered(context, content);
                    break;
                case 5:
                    notifyCancelRequested(context, content);
                    break;
                case 6:
                    notifyCancelSuccess(context, content);
                    break;
                case 7:
                    notifyCancelRejected(context, content);
                    break;
                // Code 8 is recognised and ignored, while unknown codes are logged.
                case 8:
                    break;
                default:
                    KDLogger.debug("PushReceiver", "receiver a unkown code :" + code);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each order-event method follows one pattern: a notification with lights and vibration that
     * opens CustomerMgrActivity, followed by an app-specific broadcast for receivers of order
     * changes.
     */
    private void notifyCancelRejected(Context context, String orderNo) {
        showNotification(notificationManager, context,
                CustomerMgrActivity.class, context.getString(R.string.cancelRejected_notification_title),
                "订单 " + orderNo + " " + "撤单申请已被商家拒绝.",
                true, true, true);
        // A receiver must register this exact action string, spelling included, to get the event.
        context.sendBroadcast(new Intent("com.fenvonix.seller.action.order.canceledfailed"));
    }

    private void notifyCancelSuccess(Context context, String orderNo) {
        showNotification(notificationManager, context,
                CustomerMgrActivity.class, context.getString(R.string.canceledOrder_notification_title),
                "订单 " + orderNo + " " + "撤单成功.",
                true, true, true);
        context.sendBroadcast(new Intent("com.fenvonix.seller.action.order.canceledsuccess"));
    }

    private void notifyCancelRequested(Context context, String orderNo) {
        showNotification(notificationManager, context,
                CustomerMgrActivity.class, context.getString(R.string.cancelOrder_notification_title),
                "订单 " + orderNo + " " + "申请撤单.",
                true, true, true);
        context.sendBroadcast(new Intent("com.fenvonix.seller.action.order.requestcancle"));
    }

    private void notifyDelivered(Context context, String orderNo) {
        showNotification(notificationManager, context,
                CustomerMgrActivity.class, context.getString(R.string.deliveryOrder_notification_title),
                "订单 " + orderNo + " " + "已经派菜.",
                true, true, true);
        context.sendBroadcast(new Intent("com.fenvonix.seller.action.order.deliveried"));
    }

    private void notifyMade(Context context, String orderNo) {
        showNotification(notificationManager, context,
                CustomerMgrActivity.class, context.getString(R.string.makedOrder_notification_title),
                "订单 " + orderNo + " " + "已经出菜.",
                true, true, true);
        context.sendBroadcast(new Intent("com.fenvonix.seller.action.order.maked"));
    }

    /**
     * Content is itself a JSON string. All seven keys must be present with the right types, or a
     * getter throws and nothing is shown, broadcast or played.
     */
    private void notifyNewOrder(Context context, String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int businessId = jsonObject.getInt("bid");
            int customerId = jsonObject.getInt("cid");
            int deskNo = jsonObject.getInt("deskno");
            double money = jsonObject.getDouble("money");
            String otherFee = jsonObject.getString("otherfee");
            String remark = jsonObject.getString("remark");
            int orderType = jsonObject.getInt("type");
            showNotification(notificationManager, context,
                    CustomerMgrActivity.class, context.getString(R.string.newOrder_notification_title),
                    "您有一笔新订单，订单类型：" + remark + "，金额：" + money + "，桌号：" + deskNo,
                    true, true, true);
            context.sendBroadcast(new Intent("com.fenvonix.seller.action.order.new"));
            // onReceive created voicePlayer before calling handleMessage, so it is non-null here.
            voicePlayer.play(R.raw.order_voice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Content is a JSON object with code and msg. msg is always toasted, and only code 1 goes on
     * to save settings and open the main screen.
     */
    private void handleLoginResult(Context context, String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int resultCode = jsonObject.getInt("code");
            String resultMsg = jsonObject.getString("msg");

            Toast.makeText(context,resultMsg,Toast.LENGTH_SHORT).show();

            if (resultCode == 1) {
                String error = jsonObject.getString("error");
                // The error field is stored as the authorised menu-type setting and also picks the
                // user kind: the value 0 gives key_current_user 2, and any other value gives 1.
                SettingsPrefs.putString(context, "key_authorised_menutype", error);

                if (error != null && error.equals("0")) {
                    SettingsPrefs.putInt(context, "key_current_user", 2);
                } else {
                    SettingsPrefs.putInt(context, "key_current_user", 1);
                }
                // The login token is the push client id stored under key_login_cid by an earlier
                // 10002 broadcast.
                SettingsPrefs.putString(context, "key_login_token", SettingsPrefs.getString(context, "key_login_cid"));
                Intent intent = new Intent(context, CustomerMgrActivity.class);
                // Needed because the receiver's Context is not an Activity, so the activity must
                // start in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        KDLogger.debug("PushReceiver", "action = " + intent.getAction());
        int action = bundle.getInt("action");
        // 10002: client id obtained
        if (action == 10002) {
            // 获取ClientId
            String clientId = bundle.getString("clientid");
            if (clientId != null) {
                SettingsPrefs.putString(context, "key_login_cid", clientId);
            }
            KDLogger.debug("PushReceiver", "个推初始化，clientId = " + clientId);
        // 10001: message data received
        } else if (action == 10001) {
            String taskid = bundle.getString("taskid");
            String messageid = bundle.getString("messageid");
            // Acknowledges the message to the push service with feedback code 90001 before the
            // payload is parsed, whether or not parsing later succeeds.
            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            KDLogger.debug("PushReceiver", "第三方回执接口调用" + (result ? "成功" : "失败"));
            byte[] payload = bundle.getByteArray("payload");
            if (payload != null) {
                // Setup happens on the first payload, so every notify method reached from
                // handleMessage finds notificationManager and voicePlayer ready.
                if (notification == null) {
                    initNotification(context);
                }
                if (voicePlayer == null) {
                    voicePlayer = new SoundPlayer(context);
                }
                // Decoded with the platform default charset.
                String data = new String(payload);
                KDLogger.debug("payload: " + data);
                handleMessage(context, data);
            }
        }
    }
}

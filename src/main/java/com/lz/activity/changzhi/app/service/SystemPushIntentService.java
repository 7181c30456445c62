/*
 * Handles each alarm intent by picking a job from the current hour of day: at 9, 12 and 18 it
 * fetches pushed messages from the server and posts notifications, at 8 it sends client action
 * data, at 15 it may clear the file cache, and at any other hour it does nothing. Work runs on the
 * IntentService worker thread, and the wakeful intent is completed after the chosen job. The push
 * path runs the inner GetPushMessage task's two methods back to back: the first downloads and
 * parses messages and hands them to DataHandler, the second posts notifications for new stored
 * messages and records the last message id.
 */
package com.lz.activity.changzhi.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.bc.AlarmReceiver;
import com.lz.activity.changzhi.app.entry.DisplayActivity;
import com.lz.activity.changzhi.app.entry.handler.DataHandler;
import com.lz.activity.changzhi.app.entry.handler.PushMessageHandler;
import com.lz.activity.changzhi.app.service.logic.SendActionDataLogic;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.db.bean.PushMessage;
import com.lz.activity.changzhi.core.procotol.SystemPushActionProtocol;
import com.lz.activity.changzhi.core.util.Device;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 闹钟总入口intentservice
 */
public class SystemPushIntentService extends IntentService {

    /**
     * Set in onCreate before any intent is handled, so onHandleIntent can pass it to each job.
     */
    private Context context;

    /**
     * Hours are strings without leading zeros, compared with String.valueOf(HOUR_OF_DAY): 9:45
     * gives "9", which matches TIME_ONE, and midnight gives "0", which matches none.
     */
    private static final String TIME_ONE = "9";
    private static final String TIME_TWO = "12";
    private static final String TIME_THREE = "15";
    private static final String TIME_FOUR = "18";
    private static final String TIME_ACTION = "8";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public SystemPushIntentService() {
        super("SystemPushIntentService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Calendar now = Calendar.getInstance();
        String hour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));

        if (hour.equals(TIME_ONE) || hour.equals(TIME_TWO) || hour.equals(TIME_FOUR)) {
            GetPushMessage task = new GetPushMessage();
            // doInBackground and onPostExecute are called directly rather than through execute, so
            // both run in order on this worker thread; onPostExecute relies on the context that
            // doInBackground stores in the task.
            task.onPostExecute(task.doInBackground(context));
        } else if (hour.equals(TIME_ACTION)) {// 提交为客户端操作添加的actionId
            requestSendActionInfos(context);
        } else if (hour.equals(TIME_THREE)) {// 删除缓存
            clearCache(context);
        }

        // Reached after every branch, including hours with no job.
        AlarmReceiver.completeWakefulIntent(intent);
    }

    private void clearCache(Context context) {
        File file = new File(FileDirProvider.CACHE);
        // 缓存文件大小，以M为单位
        long fileSize = sizeOf(file) / 1024 / 1024;
        float sd = readSDCard();

        // Clears when the cache is over 260 MB or free external space is under 10%; an sd of 0
        // means no mounted card and never triggers clearing. The size is floored: 272,629,760
        // bytes is exactly 260 MB and does not clear.
        if (fileSize > 260 || (sd < 0.1 && sd > 0)) {
            Helpers.deleteDir(file);
            // The preference file name comes from the cache_preference system property, so the
            // cached files and the saved cache preferences are removed together.
            Helpers.deleteSharedPrfs(context, System.getProperty("cache_preference"));
        }
    }

    /** 目录下所有文件的总大小 */
    private static long sizeOf(File file) {
        // A plain file counts its length and a directory counts 0 plus its children; listFiles is
        // null for files, unreadable directories and missing paths, so a missing cache directory
        // sizes as 0.
        long size = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            size += sizeOf(children[i]);
        }
        return size;
    }

    private void requestSendActionInfos(Context context) {
        SendActionDataLogic.getInstace().logic(context, null);
    }

    class GetPushMessage extends AsyncTask<Object, Integer, Object> {

        private Context context;

        @Override
        protected Object doInBackground(Object... contextparam) {
            context = (Context) contextparam[0];
            ConnectionHandler connectionHandler = DefaultConnectionManager.getInstance().getConnectionHandler();

            InputStream is = null;
            Map<String, Object> result = null;

            List<String> listUrlParams = new ArrayList<String>();
            listUrlParams.add(Device.deviceId);
            try {
                String urlHour = AppNet.getLinkedNet()
                        + Helpers.combinaStr("/wendao/notice/getProductsChangeDetail.action?deviceId=#", listUrlParams);
                Logger.info("pushMessage:hour:" + urlHour);
                is = connectionHandler.sendRequest(urlHour);
            } catch (ConnectionException e) {
                Logger.debug("System push service ConnectionException");
                // On a network failure nothing is parsed and DataHandler is not called, while
                // onPostExecute still runs on whatever messages are already stored.
                return null;
            } catch (RuntimeException e) {
                Logger.debug("System push service RuntimeException");
                return null;
            }
            // 解析失败时仍以空结果继续处理
            try {
                result = SystemPushActionProtocol.getInstance().parse(is);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Logger.debug("System push service XmlPullParserException");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug("System push service Exception");
            }
            DataHandler.getInstance().handlerPushIS(context, result);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Runs after doInBackground. It reads all stored messages and then
            // clears the store; matching messages are added back inside the loop.
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Preference file named by the app_preference system property; it holds the
            // noticeSetting switch and the leastMsgId of the last message seen.
            SharedPreferences sp = context.getSharedPreferences(System.getProperty("app_preference"), Context.MODE_PRIVATE);
            List<PushMessage> list = PushMessageHandler.getInstance().queryAll();
            PushMessageHandler.getInstance().clear();
            // A noticeSetting of 1 turns notifications off; in that case, or with no messages, it
            // returns with the store already cleared by the line above.
            if (sp.getInt("noticeSetting", 0) == 1 || null == list || list.isEmpty()) { // 推送是否开启、是否有推送消息
                return;
            } else {
                final String DEFAULT_VALUE = "0";
                // The default "0" applies before any message has been recorded. Only an exact
                // match with this one saved id is skipped: with "41" saved and ids 41, 42, 43
                // stored, 42 and 43 are re-added and notified.
                String leastMsgId = sp.getString("leastMsgId", DEFAULT_VALUE);
                for (PushMessage item : list) {
                    if (!item.getMsgId().equals(leastMsgId)) {
                        PushMessageHandler.getInstance().add(item);
                        // Opens the linked content in DisplayActivity only when all three
                        // associate ids are non-null and not "0"; otherwise the notification opens
                        // BootActivity through the launcher action.
                        if (null != item.getAssociateId() && !item.getAssociateId().equals("0")
                                && null != item.getAssociateVolumelId() && !item.getAssociateVolumelId().equals("0")
                                && null != item.getAssociatePlateId() && !item.getAssociatePlateId().equals("0")) {
                            Notification newMessageNotification = new Notification(R.drawable.icon, item.getText(),
                                    System.currentTimeMillis());
                            newMessageNotification.flags = Notification.FLAG_AUTO_CANCEL;

                            Context context = this.context.getApplicationContext();

                            Intent notificationIntent = new Intent(this.context, DisplayActivity.class);

                            notificationIntent.putExtra("paperId", item.getAssociateId());
                            notificationIntent.putExtra("volumelId", item.getAssociateVolumelId());
                            notificationIntent.putExtra("plateId", item.getAssociatePlateId());
                            // msgId must be a decimal integer string. It is both the PendingIntent
                            // request code and the notification id, so a message with the same id
                            // replaces the earlier notification; FLAG_ONE_SHOT lets the intent
                            // fire only once.
                            PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.parseInt(item.getMsgId()),
                                    notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                            // Notification's Content
                            newMessageNotification.setLatestEventInfo(context,
                                    this.context.getResources().getString(R.string.app_name), item.getText(), contentIntent);
                            // Deliver the notification
                            Logger.debug("msg id is : " + item.getMsgId());
                            nm.notify(Integer.parseInt(item.getMsgId()), newMessageNotification);
                        } else {
                            Notification newMessageNotification = new Notification(R.drawable.icon, item.getText(),
                                    System.currentTimeMillis());
                            newMessageNotification.flags = Notification.FLAG_AUTO_CANCEL;

                            Context context = this.context.getApplicationContext();

                            Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
                            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // The component is named by string from the package name, so
                            // BootActivity must sit in the app.entry subpackage of the app
                            // package.
                            notificationIntent.setComponent(new ComponentName(this.context.getPackageName(), this.context
                                    .getPackageName() + ".app.entry.BootActivity"));
                            PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.parseInt(item.getMsgId()),
                                    notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                            // Notification's Content
                            newMessageNotification.setLatestEventInfo(context,
                                    this.context.getResources().getString(R.string.app_name), item.getText(), contentIntent);
                            // Deliver the notification
                            nm.notify(Integer.parseInt(item.getMsgId()), newMessageNotification);
                        }
                    }
                }
                // Saves the id of the last message in list order, even if that message was the
                // skipped one; in the example above "43" is saved.
                sp.edit().putString("leastMsgId", list.get(list.size() - 1).getMsgId()).commit();
            }
        }
    }

    /**
     * Returns the available fraction of external storage, between 0 and 1, or 0 when no card is
     * mounted. blockSize cancels out: 1,000 free of 20,000 blocks gives 0.05, under clearCache's
     * 0.1 limit.
     */
    private float readSDCard() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            // 可用空间占总空间的比例
            return (float) (availCount * blockSize) / (blockCount * blockSize);
        }
        return 0;
    }
}

/*
 * Posts a local Android notification that reopens AppActivity when tapped. The constructor
 * registers a notification channel on Android O and later, which has to exist before
 * setNoti(String, String) builds against that channel id. setNoti(int) picks a title and a Korean
 * or English text based on the device language, then passes them to setNoti(String, String), which
 * uses the platform builder on O and later and the support-library builder below that.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Locale;

import com.belnelor.AOS3.R;

public class Notice {
    private Context mContext;
    private NotificationManager mNotiMgr;

    /**
     * The builder on O and later looks up the channel registered in the constructor by this id, so
     * the two uses must match.
     */
    private static String NOTI_CHANNEL_ID = "channel id";
    private static String NOTI_CHANNEL_NAME = "channel name";
    private static String NOTI_CHANNEL_DESC = "channel desc";

    public Notice(Context context) {
        mContext = context;
        mNotiMgr = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTI_CHANNEL_ID
                , NOTI_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(NOTI_CHANNEL_DESC);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotiMgr.createNotificationChannel(channel);
        }
    }

    public void setNoti(int type) {
        Locale systemLocale = mContext.getResources().getConfiguration().locale;
        String strLanguage = systemLocale.getLanguage();
        boolean bKorean = strLanguage.equals("ko");

        String title = "";
        String text = "";

        // Only type 0 is handled; any other value posts nothing.
        switch (type) {
            case 0:
                title = "AngerOfStick3";
                text = (bKorean) ? "쿠폰 기간이 오늘까지입니다. 사용해주세요." : "Today is the deadline of Coupon ";
                setNoti(title, text);
                break;
        }
    }

    public void setNoti(String title, String text) {
        Intent contentIntent = new Intent(mContext, AppActivity.class);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this pending intent be sent only once, so a tap on the notification
        // opens the activity a single time.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(
                mContext, 0, contentIntent, PendingIntent.FLAG_ONE_SHOT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(mContext, NOTI_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notice)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setContentIntent(contentPendingIntent);

            // Both branches use the fixed id 0, so each new post replaces the one already shown
            // rather than adding another.
            mNotiMgr.notify(0, builder.build());
        }
        else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_notice)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setContentIntent(contentPendingIntent);

            mNotiMgr.notify(0, builder.build());
        }
    }
}

/*
 * Robolectric tests for the notices that AppActivity sets up at start. Each test launches the
 * activity, which creates mNotice and its notification channel. The tests then inspect posted
 * notifications through the NotificationManager shadow. They cover the coupon notice's text, icon,
 * auto-cancel flag and reopen intent, its Korean text under a Korean locale, and the channel-less
 * notice posted when the SDK level is below 26.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belnelor.AOS3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void launch() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    private static String extra(Notification n, String key) {
        // String.valueOf turns a missing extra into the text null instead of passing null on, so
        // the comparisons stay on strings.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void startCreatesSoundAndNoticeWithItsChannel() {
        assertNotNull(AppActivity.mSound);
        assertNotNull(AppActivity.mNotice);
        NotificationChannel channel = manager.getNotificationChannel("channel id");
        assertEquals("channel name", channel.getName().toString());
        assertEquals("channel desc", channel.getDescription());
    }

    @Test
    public void couponNoticeOpensTheGame() {
        // Argument 1 posts nothing, while argument 0 below posts the coupon notice.
        AppActivity.mNotice.setNoti(1);
        assertEquals(0, notifications.size());

        AppActivity.mNotice.setNoti(0);
        Notification n = notifications.getNotification(0);
        assertEquals("channel id", n.getChannelId());
        assertEquals("AngerOfStick3", extra(n, Notification.EXTRA_TITLE));
        // The expected English text ends in a space, which must be kept.
        assertEquals("Today is the deadline of Coupon ", extra(n, Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notice, n.getSmallIcon().getResId());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The content intent's saved Intent shows that tapping the notice must reopen AppActivity
        // with CLEAR_TOP set.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    @Config(qualifiers = "ko")
    public void couponNoticeIsKoreanUnderKorean() {
        AppActivity.mNotice.setNoti(0);
        assertEquals("쿠폰 기간이 오늘까지입니다. 사용해주세요.",
                extra(notifications.getNotification(0), Notification.EXTRA_TEXT));
    }

    @Test
    public void noticeBelowApi26GoesThroughNotificationCompat() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten by reflection and restored in finally, because it is a static
        // field that other tests in the same JVM share.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            AppActivity.mNotice.setNoti("title", "text");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Notification n = notifications.getNotification(0);
        // No channel id is set on the notice posted at this SDK level.
        assertNull(n.getChannelId());
        assertEquals("title", extra(n, Notification.EXTRA_TITLE));
        assertEquals("text", extra(n, Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notice, n.getSmallIcon().getResId());
    }
}

/*
 * Turns a JSON push payload into either a shown notification or a directly started activity.
 * handlePushMessage parses the payload, takes the channel from config or from resource strings,
 * and makes sure that channel exists. It then builds the notification and either shows it at once
 * or first downloads image_url through Glide to use as the large icon. showNotification makes a
 * launch intent for IntransitActivity; if pass_through is 0 and that activity starts, nothing is
 * posted, otherwise the intent is attached and the notification is posted and reported.
 */
@file:JvmName("PushNotifier")

package app.optional.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.ttgame.module.push.IntransitActivity
import com.bytedance.ttgame.module.push.R
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.TeaAgent
import com.ss.android.pushmanager.client.MessageAppManager
import com.ttgame.StringUtils
import org.json.JSONObject
import timber.log.Timber
import java.io.File

/**
 * Hands the map given to TeaAgent.getSSIDs on to the message manager, then notifies the session
 * manager and stores the AppLog session key in BadgeSettings. Any exception skips the remaining
 * steps and is only printed.
 */
fun syncAppLogState(context: Context) {
    try {
        val ssids = mutableMapOf<String, String>()
        TeaAgent.getSSIDs(ssids)
        Timber.tag("pushtest").d("ssids:$ssids")
        //更新消息管理器
        MessageAppManager.inst().handleAppLogUpdate(context, ssids)
        PushSessionManager.getInstance(context).onAppLogUpdated()
        //初始化徽章管理器
        val badgeManager = BadgeSettings.getInstance(context)
        badgeManager.setSessionKey(AppLog.getSessionKey())

    } catch (e: Exception) {
        e.printStackTrace();
    }
}

/**
 * Builds the intent that both a direct start and a notification tap open. msg_from is always 1
 * whatever messageFrom is, and message_extra is added only when it is non-empty.
 */
fun createLaunchIntent(
    context: Context?, messageId: Int?,
    pushUrl: String?, messageFrom: Int, messageExtra: String?
): Intent {
    Timber.tag("pushtest").d("create intent: $pushUrl  $messageExtra")
    val intent = Intent(context, IntransitActivity::class.java)
    // NEW_TASK is needed because the context given here need not be an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.putExtra("push_url", pushUrl)
    intent.putExtra("from_notification", true)
    intent.putExtra("msg_from", 1)
    // An Int? id takes the Serializable overload, so a null id can still be stored.
    intent.putExtra("msg_id", messageId)
    intent.putExtra("message_from", messageFrom)
    if (!StringUtils.isEmpty(messageExtra)) {
        intent.putExtra("message_extra", messageExtra)
    }
    return intent
}

/**
 * Returns quietly on a null or empty message. A message that is not valid JSON makes the
 * JSONObject constructor throw out of this function.
 */
fun handlePushMessage(
    context: Context?, message: String?,
    messageFrom: Int, pushExtra: String?
) {
    if (StringUtils.isEmpty(message)) {
        return
    }
    val notificationMgr =
        context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    Timber.tag("pushtest").d("message received, msg is: $message")
    val msgBody = JSONObject(message)
    val openUrl = msgBody.optString("open_url", null)
    // The defaults work like this: pass_through 1 means notify rather than start the activity, and
    // a missing id becomes 0, so all such messages share notification id 0.
    val passThrough = msgBody.optInt("pass_through", 1)
    val text = msgBody.optString("text")
    val title = msgBody.optString("title")
    val imageUrl = msgBody.optString("image_url")
    val id = msgBody.optInt("id", 0)

    val alert = msgBody.optInt("alert_type", 0)

    var channelId = PushManager.instance.config?.channelId
    // A null or empty config value falls back to the resource string; the channel name below works
    // the same way.
    if (channelId.isNullOrEmpty()) {
        channelId = context?.resources?.getString(R.string.gsdk_push_channel_id)
    }

    var channelName = PushManager.instance.config?.channelName
    if (channelName.isNullOrEmpty()) {
        channelName = context?.resources?.getString(R.string.gsdk_push_channel_name)
    }

    val extraStr=msgBody.optString("extra_str")

    // Before Android O this always passes. On O and later, an empty channel id or name drops the
    // message.
    if (!ensureNotificationChannel(context, channelId, channelName)) {
        Timber.tag("pushtest").e("channel failed: channelid:$channelId channelname: $channelName")
        return
    }

    val builder = buildNotification(context!!, channelId ?: "", title, msgBody, text, alert)

    // optString gives an empty string for a missing key, so a payload with no image_url takes the
    // direct path.
    if (imageUrl.length > 0) {
        Timber.tag("pushtest").d("start glide url: $imageUrl")
        loadImageAndNotify(
            context, imageUrl, builder, id, openUrl, messageFrom, extraStr, passThrough,
            notificationMgr
        )
    } else {
        showNotification(
            builder,
            context,
            id,
            openUrl,
            messageFrom,
            extraStr,
            passThrough,
            notificationMgr
        )
    }
}

/**
 * The Glide request is posted to the main looper. Both the failure and the success callback end in
 * showNotification, so the notification still appears when the download fails, only without the
 * image.
 */
private fun loadImageAndNotify(
    context: Context, imageUrl: String, builder: NotificationCompat.Builder?,
    id: Int, openUrl: String?, messageFrom: Int, extraStr: String?,
    passThrough: Int, notificationMgr: NotificationManager
) {
    Handler(Looper.getMainLooper()).post(object : Runnable {
        override fun run() {
            Glide.with(context).load(imageUrl)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.status_icon)
                        .error(R.drawable.status_icon)
                )
                .downloadOnly(object : SimpleTarget<File>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        showNotification(
                            builder,
                            context,
                            id,
                            openUrl,
                            messageFrom,
                            extraStr,
                            passThrough,
                            notificationMgr
                        )
                    }

                    override fun onResourceReady(
                        resource: File,
                        transition: Transition<in File>?
                    ) {
                        // The downloaded file is decoded into the large icon and replaces the
                        // status_icon bitmap set by buildNotification.
                        if (resource.exists()) {
                            val imageBitmap = BitmapFactory.decodeFile(resource.absolutePath)
                            builder?.setLargeIcon(imageBitmap)
                        }
                        showNotification(
                            builder,
                            context,
                            id,
                            openUrl,
                            messageFrom,
                            extraStr,
                            passThrough,
                            notificationMgr
                        )
                    }
                })
        }
    })
}

/**
 * The notification is built before the launch decision. A successful direct start returns early,
 * so nothing is posted or reported.
 */
private fun showNotification(
    builder: NotificationCompat.Builder?, context: Context, id: Int,
    openUrl: String?, messageFrom: Int, extraStr: String?,
    passThrough: Int,
    notificationMgr: NotificationManager
) {
    val notification =
        builder?.build()
    try {
        val launchIntent = createLaunchIntent(context, id, openUrl, messageFrom, extraStr)
        if (!tryStartActivity(passThrough, context, launchIntent)) {
            // The message id is used as the request code. With FLAG_UPDATE_CURRENT, a later
            // message with the same id replaces the extras in the earlier pending intent.
            notification!!.contentIntent = PendingIntent.getActivity(
                context, id, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            return
        }
    } catch (e: Exception) {
        Timber.tag("pushtest").e("error: can not get launch intent: $e")
        return
    }
    try {
        // The tag app_notify plus the id name the notification, so a later post with the same pair
        // replaces it. After a successful post, news_notify_show is reported with the id as event
        // id and -1 as value.
        notificationMgr.notify("app_notify", id, notification)

        reportEvent(context, "news_notify_show", id.toLong(), -1);
    } catch (e: Exception) {
        Timber.tag("pushtest").e("error: notify exception: $e")
    }
}

/**
 * Empty titles fall back to a resource string. use_led adds green lights, 1000 ms on and 2500 ms
 * off. sound adds the default notification tone, and use_vibrator vibrates only in normal or
 * vibrate ringer mode.
 */
private fun buildNotification(context: Context, channelId: String, title: String?, msgBody: JSONObject, text: String?, alert: Int): NotificationCompat.Builder {
    val builder = NotificationCompat.Builder(context, channelId)
    val title = if (StringUtils.isEmpty(title)) {
        context.resources.getString(R.string.gsdk_push_default_title)
    } else {
        title
    }
    val showTime = System.currentTimeMillis()
    builder.setTicker(title)
        .setAutoCancel(true)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        builder.setSmallIcon(R.drawable.status_icon_l);
    } else {
        builder.setSmallIcon(R.drawable.status_icon)
    }
    if (msgBody.optBoolean("use_led", false)) {
        builder.setLights(
            Color.GREEN,
            1000, 2500
        )
    }

    // The status icon becomes the large icon only if its drawable is a BitmapDrawable; otherwise
    // the large icon stays null unless a downloaded image is set later.
    var imageBitmap: Bitmap? = null
    val icon = context.resources.getDrawable(R.drawable.status_icon)
    if (icon is BitmapDrawable) {
        imageBitmap = icon.getBitmap()
    }
    builder.setContentTitle(title)
    builder.setContentText(text)
        .setStyle(NotificationCompat.BigTextStyle().bigText(text))
        .setLargeIcon(imageBitmap)
        .setWhen(showTime)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // On Lollipop and later, an alert_type below 2 (the default 0 included) raises priority
        // and vibrates with the 100/100/200 ms pattern, whatever use_vibrator says.
        if (alert < 2) {
            builder.setPriority(Notification.PRIORITY_HIGH)
            builder.setVibrate(longArrayOf(100, 100, 200))
        }
    }
    if (msgBody.optBoolean("sound", false)) {
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
    }
    if (msgBody.optBoolean("use_vibrator", false)) {
        try {
            val systemService = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            when (systemService.ringerMode) {
                AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL -> {
                    builder.setVibrate(longArrayOf(100, 100, 200))
                }
                else -> {

                }
            }
        } catch (e: Throwable) {

        }
    }
    return builder
}

/**
 * Reports a push event through EventReporter under fixed category and tag strings. Only the first
 * extra JSON object is passed on, and null is sent when none is given.
 */
fun reportEvent(context: Context, label:String, eventId: Long,
                value: Long, vararg extraData: JSONObject) {
    if (extraData.isNotEmpty()) {
        EventReporter.getInstance().onEvent(context,
                "umeng", "apn",
                label, eventId, value, extraData[0]);
    } else {
        EventReporter.getInstance().onEvent(context,
                "umeng", "apn",
                label, eventId, value, null)
    }
}

/**
 * Starts the activity only when passThrough is exactly 0. If the start throws, the error is
 * printed and false is returned, so the caller posts the notification instead.
 */
private fun tryStartActivity(
    passThrough: Int,
    context: Context,
    intent: Intent
): Boolean {
    if (passThrough == 0) {
        try {
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return false
}

/**
 * Returns true before O, where channels do not exist, and false when the id or name is missing.
 * Otherwise it returns true, first creating a high-importance channel with badge, vibration and
 * lights if none exists under that id.
 */
private fun ensureNotificationChannel(
    context: Context?,
    channelId: String?,
    channelName: String?
): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return true;
    }
    if (channelId.isNullOrEmpty() || channelName.isNullOrEmpty()) {
        return false;
    }
    val notificationManager =
        context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    var channel = notificationManager.getNotificationChannel(channelId);
    // An existing channel is reused as is; the settings below apply only when the channel is first
    // created.
    if (channel == null) {
        channel = NotificationChannel(
            channelId, channelName,
            NotificationManager.IMPORTANCE_HIGH);
        channel.setShowBadge(true); //红点
        channel.enableVibration(true); //震动
        channel.enableLights(true); //闪光

        //创建通道
        notificationManager.createNotificationChannel(channel);
    }
    return true;
}

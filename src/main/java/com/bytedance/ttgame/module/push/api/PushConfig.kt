package com.bytedance.ttgame.module.push.api

/**
 * The app's push settings, handed to PushManager.init. Empty or zero values mean unset.
 */
class PushConfig(
    var appOverseaHost: String = "",
    var blackList: List<String> = emptyList(),
    var redBadgeShow: Boolean = false,
    var redMaxShowTime: Int = 0,
    var redStrategy: String = "",
    var appName: String? = null,
    var pushAid: Int = 0,
    var appLogChannel: String? = null,
    var channelId: String? = null,
    var channelName: String? = null
)

package com.bytedance.ttgame.module.push.api

/**
 * The app's push callbacks, kept by PushManager.setCallbacks.
 */
interface IPushCallback

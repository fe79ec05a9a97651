// Stand-in for the app core's app-log service (outside code) that the push process registers.
package com.bytedance.ttgame.sdk.module.core.internal.applog

import com.bytedance.ttgame.framework.module.applog.ITeaAgent

class ApplogHelper : ITeaAgent

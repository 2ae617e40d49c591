package com.jieli.healthaide.ui.device.ai.chat

/** The device page's ChatAI action opens ChatActivity under this package. */
typealias ChatActivity = com.jieli.healthaide.ui.device.ai.ChatActivity

/*
 * Reports chat stages as custom commands, but only when the dialogue's uiAction is Reset; every
 * other action yields no command and nothing is sent. Each of the four report methods builds its
 * command from CustomCommand and sends it through CustomCommandSender under its own tag:
 * Chat-AI-Prepare, Chat-AI-Finish, Chat-AI or Chat-ME.
 */
package unnamed

/**
 * 聊天指令上报
 *
 */
object ChatCommandTracker {
    /**
     * 准备阶段
     */
    fun reportPrepare(chatDialogue: ChatDialogue) {
        val uiAction = chatDialogue.uiAction()
        // The when is an expression with no else branch, so it must cover every UiAction case;
        // adding a new case breaks compilation here until it is mapped.
        val command = when (uiAction) {
            UiAction.Refresh, UiAction.Dismiss, is UiAction.TranslateAction, is UiAction.WatchFaceAction -> {
                null
            }

            UiAction.Reset -> CustomCommand.createPrepareCommand()
        }
        // run passes the non-null command as this; a null command skips the send entirely.
        command?.run { CustomCommandSender.sendCommand("Chat-AI-Prepare", this) }
    }

    /**
     * 完成阶段
     */
    fun reportFinish(chatDialogue: ChatDialogue) {
        val uiAction = chatDialogue.uiAction()
        val command = when (uiAction) {
            UiAction.Refresh, UiAction.Dismiss, is UiAction.TranslateAction, is UiAction.WatchFaceAction -> {
                null
            }

            UiAction.Reset -> CustomCommand.createFinishCommand()
        }
        command?.run { CustomCommandSender.sendCommand("Chat-AI-Finish", this) }
    }

    /**
     * AI 回复阶段
     */
    fun reportAiReply(chatDialogue: ChatDialogue, aiContent: String) {
        val uiAction = chatDialogue.uiAction()
        val command = when (uiAction) {
            UiAction.Refresh, UiAction.Dismiss, is UiAction.TranslateAction, is UiAction.WatchFaceAction -> {
                null
            }

            UiAction.Reset -> CustomCommand.createAiReplyCommand(aiContent)
        }
        // The tag Chat-AI marks AI replies, while user messages below use Chat-ME.
        command?.run { CustomCommandSender.sendCommand("Chat-AI", this) }
    }

    /**
     * 用户发言阶段
     */
    fun reportUserMessage(chatDialogue: ChatDialogue, meText: String) {
        val uiAction = chatDialogue.uiAction()
        val command = when (uiAction) {
            UiAction.Refresh, UiAction.Dismiss, is UiAction.TranslateAction, is UiAction.WatchFaceAction -> {
                null
            }

            UiAction.Reset -> CustomCommand.createUserMessageCommand(meText)
        }
        // Only the tag and the command factory differ from the other three report methods.
        command?.run { CustomCommandSender.sendCommand("Chat-ME", this) }
    }
}

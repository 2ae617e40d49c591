/*
 * Builds custom RCSP command frames. Prepare, finish and fail frames have an empty payload. User
 * text and AI reply text are encoded as UTF-8 and placed after a four-byte header: -1, 0x31, a
 * kind byte, and a length byte. The kind byte is 0x03 for user text and 0x05 for an AI reply.
 * CommandBuilder.buildCustomCmd then wraps the finished frame.
 */
package unnamed

import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder
import java.nio.ByteBuffer

open class CustomCommand protected constructor() : BaseSettingCommand(null) {
    companion object {
        /**
         * The single byte 49 has the same value as the 0x31 written second in every text and
         * stream frame.
         */
        val OPCODE_BYTES = byteArrayOf(49)
        val TEXT_FRAME = BaseSettingCommand.CommandKey(2, OPCODE_BYTES)
        /**
         * Same empty payload as buildDefaultCommand, so the two produce identical frames.
         */
        fun buildEmptyCommand(): CommandBase<BaseParameter, CommonResponse> {
            return CommandBuilder.buildCustomCmd(byteArrayOf())
        }

        fun buildDefaultCommand(): CommandBase<BaseParameter, CommonResponse> {
            return CommandBuilder.buildCustomCmd(byteArrayOf())
        }

        /**
         * Example: "hi" encodes to 2 bytes, so the frame is 6 bytes: FF 31 05 02 68 69.
         */
        fun buildStreamCommand(streamData: String): CommandBase<BaseParameter, CommonResponse> {
            val streamData = streamData.toByteArray(Charsets.UTF_8)
            val length = streamData.size
            // Four header bytes plus the payload bytes; the puts fill the array exactly, so
            // array() returns the whole frame with no trailing zeros.
            val data = ByteArray(length + 4)
            val buffer = ByteBuffer.wrap(data).apply {
                put(-1)
                put(0x31)
                put(0x05)
                // The length counts UTF-8 bytes, not characters, and toByte keeps only the low
                // eight bits; a 200-byte payload is written as -56 and a 300-byte one as 44.
                put(length.toByte())
                put(streamData)
            }
            return CommandBuilder.buildCustomCmd(buffer.array())
        }

        // The names the chat report and the view model use; prepare, finish and fail carry no payload.
        fun createPrepareCommand() = buildEmptyCommand()
        fun createFinishCommand() = buildDefaultCommand()
        fun failCommand() = buildEmptyCommand()
        fun createAiReplyCommand(aiContent: String) = buildStreamCommand(aiContent)
        fun createUserMessageCommand(meText: String) = buildTextCommand(meText)

        /**
         * Same layout as the stream frame but with kind 0x03; for example "é" encodes to 2 bytes,
         * giving FF 31 03 02 C3 A9.
         */
        fun buildTextCommand(meText: String): CommandBase<BaseParameter, CommonResponse> {
            val textData = meText.toByteArray(Charsets.UTF_8)
            val length = textData.size
            val data = ByteArray(textData.size + 4)
            val buffer = ByteBuffer.wrap(data).apply {
                put(-1)
                put(0x31)
                put(0x03)
                put(length.toByte())
                put(textData)
            }
            return CommandBuilder.buildCustomCmd(buffer.array())
        }
    }
}

/** The custom command under the name its senders use. */
typealias CommandFactory = CustomCommand

/*
 * Request body for a WeChat login: code and state are required, and the device fields are
 * optional.
 */
package top.zenridor.app.data.auth

/**
 * Both GDT registration flags have defaults: registration through the SDK is on and registration
 * through the queue is off.
 */
data class WeChatLoginRequest(
    val installationId: String? = null,
    val code: String,
    val state: String,
    val oaid: String? = null,
    val androidId: String? = null,
    val smDeviceId: String? = null,
    val deviceModel: String? = null,
    val osVersion: String? = null,
    val gdtRegisterViaSdk: Boolean = true,
    val gdtRegisterViaQueue: Boolean = false
)

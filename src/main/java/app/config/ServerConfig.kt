/*
 * Names the cloud interface for submitting questionnaire answers; url() returns that name
 * unchanged.
 */
package app.config

/**
 * 云端接口：url() 为接口名
 */
class ServerConfig private constructor(private val api: String) {

    fun url(): String = api

    companion object {
        /** 问卷答案提交 */
        val serverConfig = ServerConfig("app.activity.SubmitQuestionnaire")
    }
}

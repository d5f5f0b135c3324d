package app.cloud.pwd.callback

/**
 * 云端密钥回调：由宿主通过 CloudKeyApi.setCallback 设入，密码仓库创建时持有当时的回调。
 */
interface CloudCallback

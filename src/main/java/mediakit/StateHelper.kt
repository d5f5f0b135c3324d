package mediakit

/**
 * 实况播放控制持有的状态辅助对象，调用方只创建它。
 */
class StateHelper

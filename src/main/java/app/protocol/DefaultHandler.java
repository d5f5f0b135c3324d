package app.protocol;

/**
 * 分发配置中的默认处理者：处理没有协议认领的调用地址。
 */
public interface DefaultHandler {
}

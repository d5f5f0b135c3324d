package app.base;

/**
 * 业务接口的公共父接口（通过路由取得的服务）
 */
public interface BaseApi {
}

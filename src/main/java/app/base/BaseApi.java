package app.base;

/**
 * 业务接口的公共父接口：通过路由取得的服务，创建时由路由调用 init
 */
public interface BaseApi extends O.d_2 {
}

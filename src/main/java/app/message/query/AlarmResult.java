package app.message.query;

/**
 * The answer to a query of alarms, made by the resolver the query's type picks (scene, big-model
 * or plain alarms).
 */
public interface AlarmResult {
}

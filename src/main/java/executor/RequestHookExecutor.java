package executor;

/**
 * The request hook the React Native init registers with hook.HookManager. Nothing in this app
 * calls a hook, so it has no members of its own.
 */
public final class RequestHookExecutor {
}

// Stand-in for the maker's HTTP library (com.lc.lib.http.bean): the IoT calls on a device channel
// (services, reading and setting properties), sent to the cloud through the HTTP client
// (com.hsview.client) as the SaaS methods iot.control.SetService / GetProperties / SetProperties.
package com.lc.lib.http.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hsview.client.HsviewClientEnvironment;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.btl.lf.thread.BaseTask;
import com.lc.btl.lf.thread.TaskInterceptor;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.lc.stl.http.IApiCost;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * One manager per caller group (groupName). The asynchronous calls run on a worker thread and hand
 * their answer to the interceptor on the main thread (see BaseTask); the answer's data is read as
 * the interceptor's type argument; each such call is handed back as the app's network.Call (a FutureTask).
 * The *Sync calls block and return the answer. An IoT answer
 * succeeds with code 200. cancelAll drops the answers of the calls still pending (their requests still go out).
 */
public class IotManager {
    public static final int SUCCESS = 200;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();
    private static final int DEFAULT_TIMEOUT = 15000;

    private String groupName;
    private final List<FutureTask<?>> pending = new ArrayList<>();

    public IotManager() {
        this("IotManager");
    }

    public IotManager(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @SuppressWarnings("rawtypes")
    public <T> network.Call doService(IOTServiceParam param, TaskInterceptor<T> callback) {
        Type type = dataType(callback);
        return submit(callback, () -> read(callService(param), "outputData", type));
    }

    @SuppressWarnings("rawtypes")
    public <T> network.Call getProperty(IOTPropGetParam param, TaskInterceptor<T> callback) {
        Type type = dataType(callback);
        return submit(callback, () -> readProperties(callGetProperties(param), param.getProperties(), type));
    }

    @SuppressWarnings("rawtypes")
    public <T> FutureTask getProperties(String productId, String deviceId, String channelId, TaskInterceptor<T> callback, String... properties) {
        IOTPropGetParam.Builder builder = new IOTPropGetParam.Builder(deviceId, productId).channelId(channelId);
        for (String property : properties) {
            builder.addProperty(property);
        }
        return getProperty(builder.builder(), callback);
    }

    @SuppressWarnings("rawtypes")
    public <T> FutureTask setProperties(IOTPropSetParam param, TaskInterceptor<T> callback) {
        Type type = dataType(callback);
        return submit(callback, () -> read(callSetProperties(param), "properties", type));
    }

    /**
     * Sets properties on a device addressed through the home it belongs to: the param's first id
     * is the home (its refs), the second the device, as DeviceHomeRepository builds it.
     */
    @SuppressWarnings("rawtypes")
    public <T> FutureTask setPropertiesByRefs(IOTPropSetParam param, TaskInterceptor<T> callback) {
        Type type = dataType(callback);
        return submit(callback, () -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("refId", param.getDeviceId());
            data.put("deviceId", param.getProductId());
            data.put("properties", param.getProperties());
            data.put("groupControlFlg", param.getGroupControlFlg());
            return read(call("iot.control.SetPropertiesByRefs", data, DEFAULT_TIMEOUT), "properties", type);
        });
    }

    public <T> HttpResponse<T> doServiceSync(IOTServiceParam param, Class<T> clazz) {
        try {
            return read(callService(param), "outputData", clazz);
        } catch (BusinessException e) {
            return new IotResponse<>(e.errorCode, e.errorDescription, e.errorReminder, null);
        }
    }

    public <T> HttpResponse<T> getPropertiesSync(IOTPropGetParam param, Class<T> clazz) {
        try {
            return readProperties(callGetProperties(param), param.getProperties(), clazz);
        } catch (BusinessException e) {
            return new IotResponse<>(e.errorCode, e.errorDescription, e.errorReminder, null);
        }
    }

    public <T> HttpResponse<T> setPropertiesSync(IOTPropSetParam param, Class<T> clazz) {
        try {
            return read(callSetProperties(param), "properties", clazz);
        } catch (BusinessException e) {
            return new IotResponse<>(e.errorCode, e.errorDescription, e.errorReminder, null);
        }
    }

    /**
     * The device's local records around an alarm message: the channel's GetLocalRecordsByAlarmMsg service with
     * the alarm's id and time; its output's "records" are read as the app's record entries. None on failure.
     */
    public java.util.List<com.mm.lc.baseplaymoduleapi.entity.RecordInfo> queryLocalRecordsByAlarmMsg(
            app.media.MediaChannel channel, com.lc.message.bean.UniAlarmMessageInfo message) {
        java.util.List<com.mm.lc.baseplaymoduleapi.entity.RecordInfo> records = new java.util.ArrayList<>();
        if (channel == null || message == null) {
            return records;
        }
        java.util.Map<String, Object> input = new java.util.HashMap<>();
        input.put("alarmId", message.getId());
        input.put("alarmTime", message.getTime());
        HttpResponse<com.google.gson.JsonObject> answer = doServiceSync(new IOTServiceParam.Builder(channel.getDeviceId(), channel.getProductId())
                .channelId(channel.getChannelId()).service("GetLocalRecordsByAlarmMsg").inputData(input).builder(),
                com.google.gson.JsonObject.class);
        com.google.gson.JsonObject output = answer == null ? null : answer.data();
        if (output != null && output.has("records") && output.get("records").isJsonArray()) {
            for (com.google.gson.JsonElement e : output.getAsJsonArray("records")) {
                records.add(new com.google.gson.Gson().fromJson(e, com.mm.lc.baseplaymoduleapi.entity.RecordInfo.class));
            }
        }
        return records;
    }

    /** Drops the answers of every call of this manager that has not finished; requests already handed over still go out. */
    public void cancelAll() {
        List<FutureTask<?>> tasks;
        synchronized (pending) {
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        for (FutureTask<?> task : tasks) {
            task.cancel(false);
        }
    }

    private JsonObject callService(IOTServiceParam param) throws BusinessException {
        Map<String, Object> data = target(param.getProductId(), param.getDeviceId(), param.getChannelId());
        data.put("service", param.getService());
        data.put("inputData", param.getInputData());
        return call("iot.control.SetService", data, (int) param.getTimeout());
    }

    private JsonObject callGetProperties(IOTPropGetParam param) throws BusinessException {
        Map<String, Object> data = target(param.getProductId(), param.getDeviceId(), param.getChannelId());
        data.put("properties", param.getProperties());
        return call("iot.control.GetProperties", data, DEFAULT_TIMEOUT);
    }

    private JsonObject callSetProperties(IOTPropSetParam param) throws BusinessException {
        Map<String, Object> data = target(param.getProductId(), param.getDeviceId(), param.getChannelId());
        data.put("properties", param.getProperties());
        JsonObject answer = call("iot.control.SetProperties", data, param.getTimeout() > 0 ? param.getTimeout() : DEFAULT_TIMEOUT);
        if (param.isSyncLocalCache()) {
            // The written properties go into the device cache's channel, where the app reads them.
            BasicInfoCacheManager.updateChannelProperties(param.getProductId(), param.getDeviceId(),
                    param.getChannelId(), param.getProperties());
        }
        return answer;
    }

    private static Map<String, Object> target(String productId, String deviceId, String channelId) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("productId", productId);
        data.put("deviceId", deviceId);
        data.put("channelId", channelId);
        return data;
    }

    /** Posts the method as the HTTP client's SaaS requests do and returns the answer's data. */
    private static JsonObject call(String method, Map<String, Object> data, int timeout) throws BusinessException {
        String body = "{\"method\":\"" + method + "\",\"version\":\"1\",\"data\":" + GSON.toJson(data) + "}";
        String text = HsviewClientEnvironment.post("/" + method, body, timeout);
        JsonElement answer = JsonParser.parseString(text).getAsJsonObject().get("data");
        return answer != null && answer.isJsonObject() ? answer.getAsJsonObject() : new JsonObject();
    }

    private static <T> IotResponse<T> read(JsonObject answer, String key, Type type) {
        return new IotResponse<>(SUCCESS, "", "", convert(answer.get(key), type));
    }

    /**
     * The types the app reads an untyped property's value as (its callers cast the answer to them): a
     * device's voice replies are VoiceReplyDialog's reply entries.
     */
    private static final Map<String, Type> PROPERTY_TYPES = Map.of("ringConfigReply",
            com.google.gson.reflect.TypeToken.getParameterized(List.class,
                    com.mm.lc.media.preview.ui.VoiceReplyDialog.VoiceReplyResponse.class).getType());

    /**
     * One asked property is read as the type itself when the type is a plain value (an untyped caller gets
     * the property's known type, see PROPERTY_TYPES); else the whole set.
     */
    private static <T> IotResponse<T> readProperties(JsonObject answer, List<String> names, Type type) {
        JsonElement properties = answer.get("properties");
        if (names.size() == 1 && properties != null && properties.isJsonObject() && isPlainValue(type)) {
            properties = properties.getAsJsonObject().get(names.get(0));
            if (type == Object.class) {
                type = PROPERTY_TYPES.getOrDefault(names.get(0), type);
            }
        }
        return new IotResponse<>(SUCCESS, "", "", convert(properties, type));
    }

    private static boolean isPlainValue(Type type) {
        return type == Object.class || type == String.class || type == Integer.class || type == Long.class
                || type == Boolean.class || type == Double.class || type == Float.class;
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(JsonElement element, Type type) {
        if (element == null || element.isJsonNull() || type == Void.class) {
            return null;
        }
        if (type != Object.class && isPlainValue(type) && !element.isJsonPrimitive()) {
            // A plain value asked of a whole set (a Boolean done-flag, say): the answer has none.
            return null;
        }
        return (T) GSON.fromJson(element, type);
    }

    /** The type argument the callback's class gives TaskInterceptor; Object when none is given. */
    private static Type dataType(TaskInterceptor<?> callback) {
        if (callback == null) {
            return Void.class;
        }
        for (Class<?> c = callback.getClass(); c != null && c != TaskInterceptor.class; c = c.getSuperclass()) {
            Type parent = c.getGenericSuperclass();
            if (parent instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) parent).getActualTypeArguments()[0];
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    return argument;
                }
            }
        }
        return Object.class;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private <T> network.Call submit(TaskInterceptor<T> callback, Callable<HttpResponse<T>> call) {
        BaseTask<T> task = new BaseTask<T>() {
            @Override
            public HttpResponse<T> onBackground() throws Exception {
                return call.call();
            }
        };
        task.setInterceptor(callback);
        FutureTask[] holder = new FutureTask[1];
        network.Call<Object> future = new network.Call<Object>(() -> {
            try {
                task.run();
            } finally {
                synchronized (pending) {
                    pending.remove(holder[0]);
                }
            }
        }, null) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                task.cancel();
                return mayInterruptIfRunning && super.cancel(true);
            }
        };
        holder[0] = future;
        synchronized (pending) {
            pending.add(future);
        }
        EXECUTOR.execute(future);
        return future;
    }

    /** An IoT answer: success is code 200. */
    static final class IotResponse<T> implements HttpResponse<T> {
        private final int code;
        private final String desc;
        private final String reminder;
        private final T data;

        IotResponse(int code, String desc, String reminder, T data) {
            this.code = code;
            this.desc = desc;
            this.reminder = reminder;
            this.data = data;
        }

        @Override
        public int code() {
            return code;
        }

        @Override
        public String msg() {
            return desc;
        }

        @Override
        public String desc() {
            return desc;
        }

        @Override
        public String errorReminder() {
            return reminder;
        }

        @Override
        public T data() {
            return data;
        }

        @Override
        public boolean isSuccess() {
            return code == SUCCESS;
        }

        @Override
        public IApiCost apiCost() {
            return null;
        }

        @Override
        public String toString() {
            return "IotResponse{code=" + code + ", desc=" + desc + ", data=" + data + "}";
        }
    }
}

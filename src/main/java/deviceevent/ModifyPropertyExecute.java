package deviceevent;

import notice.DevicePropertyChangedNotice;

/**
 * device/modifyProperty：设备属性（pid、did 与 properties）改了之后写回首页设备缓存，与 notice/devicePropertyChanged 同。
 */
public class ModifyPropertyExecute extends DevicePropertyChangedNotice {
}

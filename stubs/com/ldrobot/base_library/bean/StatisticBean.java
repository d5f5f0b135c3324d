// Stand-in for the LDRobot sweeper SDK's StatisticBean (third-party map SDK, not served by any registry).
package com.ldrobot.base_library.bean;

import java.io.Serializable;

public class StatisticBean implements Serializable {
}

// Stand-in for the Sensors Analytics SDK's page-view annotation (third-party analytics, not served by the registry).
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SensorsDataTrackAppViewScreen {
}

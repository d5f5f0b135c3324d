package app.module;

import model.BaseModel;

/**
 * A module's service: released with unInit when its user goes away.
 */
public interface ModuleService extends BaseModel {
}

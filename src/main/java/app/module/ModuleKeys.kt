package app.module

/**
 * The React Native module of the smart scenes (its pages Home, DeviceSceneList, ...).
 */
object ModuleKeys {
    val moduleKey: String = "IntelligentScene"
}

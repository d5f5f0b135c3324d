/*
 * Converts GetIotInfoByBindResponse objects to and from JSON with Moshi. fromJson matches each key
 * against the options table by index and reads its value through one of the shared sub-adapters
 * built from the Moshi instance. For six tracked keys it also clears a bit in mask0. When the
 * object ends, the mask decides between calling the constructor directly and calling the synthetic
 * defaults constructor by reflection, which is looked up once and kept in cachedConstructor.
 * toJson writes all 25 properties in the same fixed key order.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetIotInfoByBindResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetIotInfoByBindResponse>() {
  /**
   * The position of each key here is the index that selectName returns, so each when branch in
   * fromJson must keep the same number as its key; inserting a key shifts every later index and
   * its branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deviceExist", "bindStatus",
      "model", "status", "userAccount", "communicate", "wifiConfigMode", "nextStep",
      "defaultCommunication", "mac", "communicateProtocol", "componentOrAp", "getTokenFlag",
      "extraNetworkConfig", "secondaryNetworkConfigFlag", "deviceModelPic", "bindProcessConfig",
      "cloudModels", "deviceSpec", "clientUpgradeFlag", "deviceType", "supportSelfUnBind",
      "familyId", "relatedDevices", "autoBindSubDeviceFlag")

  /**
   * Shared by every nullable String property; the last argument only names the property in Moshi
   * error messages, so deviceExist appears even though many properties use this adapter.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "deviceExist")

  /**
   * nextStep has its own adapter; fromJson checks its result for null, so a JSON null for nextStep
   * fails with unexpectedNull instead of being stored.
   */
  private val nextStepAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nextStep")

  /**
   * Boxed Boolean adapter shared by componentOrAp, secondaryNetworkConfigFlag and
   * supportSelfUnBind, so each of them may be null.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "componentOrAp")

  /**
   * Reads and writes both bindProcessConfig and cloudModels, since both are lists of strings.
   */
  private val bindProcessConfigAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "bindProcessConfig")

  /**
   * Boxed Int adapter shared by clientUpgradeFlag and autoBindSubDeviceFlag.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "clientUpgradeFlag")

  private val relatedDevicesAdapter: JsonAdapter<List<RelatedDevice>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RelatedDevice::class.java),
      emptySet(), "relatedDevices")

  @Volatile
  private var cachedConstructor: Constructor<GetIotInfoByBindResponse>? = null

  /**
   * Each local starts as null and stays null if its key is absent; a repeated key simply
   * overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): GetIotInfoByBindResponse {
    var deviceExist: String? = null
    var bindStatus: String? = null
    var model: String? = null
    var status: String? = null
    var userAccount: String? = null
    var communicate: String? = null
    var wifiConfigMode: String? = null
    var nextStep: String? = null
    var defaultCommunication: String? = null
    var mac: String? = null
    var communicateProtocol: String? = null
    var componentOrAp: Boolean? = null
    var getTokenFlag: String? = null
    var extraNetworkConfig: String? = null
    var secondaryNetworkConfigFlag: Boolean? = null
    var deviceModelPic: String? = null
    var bindProcessConfig: List<String>? = null
    var cloudModels: List<String>? = null
    var deviceSpec: String? = null
    var clientUpgradeFlag: Int? = null
    var deviceType: String? = null
    var supportSelfUnBind: Boolean? = null
    var familyId: String? = null
    var relatedDevices: List<RelatedDevice>? = null
    var autoBindSubDeviceFlag: Int? = null
    // Starts with every bit set. Bits 16, 17, 20, 21, 22 and 23 match the constructor positions of
    // bindProcessConfig, cloudModels, deviceType, supportSelfUnBind, familyId and relatedDevices,
    // and each bit is cleared when its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options; such pairs are skipped whole.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> deviceExist = stringAdapter.fromJson(reader)
        1 -> bindStatus = stringAdapter.fromJson(reader)
        2 -> model = stringAdapter.fromJson(reader)
        3 -> status = stringAdapter.fromJson(reader)
        4 -> userAccount = stringAdapter.fromJson(reader)
        5 -> communicate = stringAdapter.fromJson(reader)
        6 -> wifiConfigMode = stringAdapter.fromJson(reader)
        7 -> nextStep = nextStepAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("nextStep", "nextStep", reader)
        8 -> defaultCommunication = stringAdapter.fromJson(reader)
        9 -> mac = stringAdapter.fromJson(reader)
        10 -> communicateProtocol = stringAdapter.fromJson(reader)
        11 -> componentOrAp = booleanAdapter.fromJson(reader)
        12 -> getTokenFlag = stringAdapter.fromJson(reader)
        13 -> extraNetworkConfig = stringAdapter.fromJson(reader)
        14 -> secondaryNetworkConfigFlag = booleanAdapter.fromJson(reader)
        15 -> deviceModelPic = stringAdapter.fromJson(reader)
        16 -> {
          bindProcessConfig = bindProcessConfigAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("bindProcessConfig", "bindProcessConfig", reader)
          // 0xfffeffff clears only bit 16, so the constructor default for bindProcessConfig will
          // not be applied.
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          cloudModels = bindProcessConfigAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("cloudModels", "cloudModels", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> deviceSpec = stringAdapter.fromJson(reader)
        19 -> clientUpgradeFlag = integerAdapter.fromJson(reader)
        20 -> {
          // The bit is cleared even when the JSON value is null, so an explicit null replaces the
          // constructor default, while an absent key keeps the default.
          deviceType = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          supportSelfUnBind = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          familyId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          relatedDevices = relatedDevicesAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("relatedDevices", "relatedDevices", reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> autoBindSubDeviceFlag = integerAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // 0xff0cffff is -1 with bits 16, 17, 20, 21, 22 and 23 cleared: in the third byte, ff loses
    // bits 0, 1, 4, 5, 6 and 7, leaving 0c. Equality means all six tracked keys were read, so no
    // default is needed.
    if (mask0 == 0xff0cffff.toInt()) {
      // All parameters with defaults are set, invoke the constuctor directly.
      return GetIotInfoByBindResponse(
          deviceExist = deviceExist,
          bindStatus = bindStatus,
          model = model,
          status = status,
          userAccount = userAccount,
          communicate = communicate,
          wifiConfigMode = wifiConfigMode,
          nextStep = nextStep ?: throw Util.missingProperty("nextStep", "nextStep", reader),
          defaultCommunication = defaultCommunication,
          mac = mac,
          communicateProtocol = communicateProtocol,
          componentOrAp = componentOrAp,
          getTokenFlag = getTokenFlag,
          extraNetworkConfig = extraNetworkConfig,
          secondaryNetworkConfigFlag = secondaryNetworkConfigFlag,
          deviceModelPic = deviceModelPic,
          bindProcessConfig = bindProcessConfig as MutableList<String>,
          cloudModels = cloudModels as MutableList<String>,
          deviceSpec = deviceSpec,
          clientUpgradeFlag = clientUpgradeFlag,
          deviceType = deviceType,
          supportSelfUnBind = supportSelfUnBind,
          familyId = familyId,
          relatedDevices = relatedDevices as List<RelatedDevice>,
          autoBindSubDeviceFlag = autoBindSubDeviceFlag
          )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      var localConstructor = cachedConstructor
      if (localConstructor == null) {
        // The parameters are the 25 property types in constructor order, then a primitive int for
        // the mask and the marker type. Any change to a property's type or order must be mirrored
        // here and in the newInstance arguments.
        localConstructor = GetIotInfoByBindResponse::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
            String::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java,
            List::class.java, List::class.java, String::class.java, Int::class.javaObjectType,
            String::class.java, Boolean::class.javaObjectType, String::class.java, List::class.java,
            Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.cachedConstructor = localConstructor
      }
      // A set bit in mask0 tells the synthetic constructor to use that parameter's default. For
      // example, if only familyId is missing, mask0 is 0xff4cffff with bit 22 still set, so
      // familyId gets its default. The trailing null fills the marker parameter. A missing
      // nextStep still throws missingProperty before the call.
      val result = localConstructor!!.newInstance(
          deviceExist,
          bindStatus,
          model,
          status,
          userAccount,
          communicate,
          wifiConfigMode,
          nextStep ?: throw Util.missingProperty("nextStep", "nextStep", reader),
          defaultCommunication,
          mac,
          communicateProtocol,
          componentOrAp,
          getTokenFlag,
          extraNetworkConfig,
          secondaryNetworkConfigFlag,
          deviceModelPic,
          bindProcessConfig, cloudModels, 
          deviceSpec,
          clientUpgradeFlag,
          deviceType,
          supportSelfUnBind,
          familyId,
          relatedDevices,
          autoBindSubDeviceFlag,
          mask0,
          null
      )
      return result
    }
  }

  /**
   * Writes the 25 keys in the same order as options, each through the adapter that reads it. A
   * null value_ is rejected; callers that need null support must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: GetIotInfoByBindResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceExist")
    stringAdapter.toJson(writer, value_.deviceExist)
    writer.name("bindStatus")
    stringAdapter.toJson(writer, value_.bindStatus)
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("userAccount")
    stringAdapter.toJson(writer, value_.userAccount)
    writer.name("communicate")
    stringAdapter.toJson(writer, value_.communicate)
    writer.name("wifiConfigMode")
    stringAdapter.toJson(writer, value_.wifiConfigMode)
    writer.name("nextStep")
    nextStepAdapter.toJson(writer, value_.nextStep)
    writer.name("defaultCommunication")
    stringAdapter.toJson(writer, value_.defaultCommunication)
    writer.name("mac")
    stringAdapter.toJson(writer, value_.mac)
    writer.name("communicateProtocol")
    stringAdapter.toJson(writer, value_.communicateProtocol)
    writer.name("componentOrAp")
    booleanAdapter.toJson(writer, value_.componentOrAp)
    writer.name("getTokenFlag")
    stringAdapter.toJson(writer, value_.getTokenFlag)
    writer.name("extraNetworkConfig")
    stringAdapter.toJson(writer, value_.extraNetworkConfig)
    writer.name("secondaryNetworkConfigFlag")
    booleanAdapter.toJson(writer, value_.secondaryNetworkConfigFlag)
    writer.name("deviceModelPic")
    stringAdapter.toJson(writer, value_.deviceModelPic)
    writer.name("bindProcessConfig")
    bindProcessConfigAdapter.toJson(writer, value_.bindProcessConfig)
    writer.name("cloudModels")
    bindProcessConfigAdapter.toJson(writer, value_.cloudModels)
    writer.name("deviceSpec")
    stringAdapter.toJson(writer, value_.deviceSpec)
    writer.name("clientUpgradeFlag")
    integerAdapter.toJson(writer, value_.clientUpgradeFlag)
    writer.name("deviceType")
    stringAdapter.toJson(writer, value_.deviceType)
    writer.name("supportSelfUnBind")
    booleanAdapter.toJson(writer, value_.supportSelfUnBind)
    writer.name("familyId")
    stringAdapter.toJson(writer, value_.familyId)
    writer.name("relatedDevices")
    relatedDevicesAdapter.toJson(writer, value_.relatedDevices)
    writer.name("autoBindSubDeviceFlag")
    integerAdapter.toJson(writer, value_.autoBindSubDeviceFlag)
    writer.endObject()
  }

  /**
   * Capacity 46 is the exact length of the text: 21 for "GeneratedJsonAdapter(", 24 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("GetIotInfoByBindResponse").append(')')
  }
}

/*
 * Changes a device's password after local checks on the new one. When no product id is given, the
 * password is sent as HMAC signatures through setChannelName; when one is, it is AES encrypted
 * under a salt-derived key and sent through setCloudOptions. It works from the ids in the intent
 * alone, never a cached device, and isUpgradeAvailable always returns false. The single saveTask
 * handler shows the outcome. On success it saves the new password to the password manager and, for
 * product-id devices, to per-channel config entries. parseIntent must run first to set deviceId,
 * productId and the fallback password.
 */
package app.device2;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import Fk.LocalConfig;
import app.config2.ServerSettings;
import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.ModifyDevicePasswordView;
import app.device.view.UpgradeCheckView;
import app.device4.PasswordManager;
import errors.ErrorMessages;
import app.host.UserSession;
import logging.AppLogger;
import app.permission.PasswordStrengthChecker;
import app.provider.ProviderLocator;
import deviceconfig.DeviceConfigStore;
import handler.ReportingHandler;
import handler.ViewHandler;
import util.AuthUtils;

import com.lc.base.BasePresenter2;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.mm.android.devicemodule.R;
import com.mm.lc.config.api.enums.AppType;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 设备密码
 */
public class ModifyDevicePasswordPresenter<T extends ModifyDevicePasswordView, F extends DeviceApi> extends BasePresenter2<T> implements UpgradeCheckView {

    private F model;
    private String deviceId;
    ReportingHandler saveTask;
    private String productId;
    /**
     * Fallback old password from the intent. It starts empty and is replaced, possibly by null,
     * whenever the intent has extras.
     */
    private String password = "";
    private static final byte[] zeroIv = {0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,};

    public ModifyDevicePasswordPresenter(T view) {
        super(view);
        model = (F) new DeviceManagerModel();
    }

    private byte[] encryptAes(byte[] input, byte[] key, byte[] iv) {
        // Any null or empty argument, or any failure inside the cipher, gives null rather than an
        // exception.
        if (input == null || input.length <= 0 || key == null || key.length <= 0 || iv == null || iv.length <= 0) {
            return null;
        }
        AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
        Key keySpec = new SecretKeySpec(key, "AES");
        try {
            // PKCS7 padding fills out the last 16-byte block, so an 8-byte password encrypts to 16
            // bytes and a 20-byte one to 32.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, paramSpec);
            return cipher.doFinal(input);
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] sha256(String input) {
        try {
            // Digest of the UTF-8 bytes. Its 32 bytes become the AES key, and null comes back only
            // when SHA-256 or UTF-8 is missing.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(input.getBytes("UTF-8"));
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getSecretSuffix() {
        return new String(Base64.decode("", Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private boolean checkPassword(String password, String confirmPassword) {
        // Codes 59999, 60002 and 60003 reject the password as too simple, and 60001 as not
        // matching the confirmation; other codes continue.
        int errorCode = PasswordStrengthChecker.check(password, confirmPassword, getView().getContext());
        if (errorCode == 59999 || errorCode == 60002 || errorCode == 60003) {
            getView().showToast(R.string.mobile_common_password_too_simple);
            return false;
        } else if (errorCode == 60001) {
            getView().showToast(R.string.mobile_common_pwd_not_match);
            return false;
        }
        StringBuilder username = new StringBuilder();
        username.append(UserSession.getInstance().getUsername());
        // The username comparison uses the builder before and after reverse(), so for username
        // bob123 both bob123 and 321bob are refused.
        if (password.equals(username.toString()) || password.equals(username.reverse().toString())) {
            getView().showToast(R.string.user_register_password_account_order_toast);
            return false;
        } else {
            // 60005 leads to the too-simple toast, but only once the username test has passed.
            if (errorCode == 60005) {
                getView().showToast(R.string.mobile_common_password_too_simple);
                return false;
            }

            return true;
        }
    }

    @Override
    public boolean isUpgradeAvailable() {
        // Always false for this presenter.
        return false;
    }

    public String encryptPassword(byte[] data, String secret) {
        // The key is the SHA-256 of the secret and the IV is zeroIv. The result is Base64 with
        // NO_WRAP, so a 32-byte ciphertext becomes 44 characters.
        byte[] bXorKey = sha256(secret);
        byte[] bEncrypted = encryptAes(data, bXorKey, zeroIv);
        return Base64.encodeToString(bEncrypted, Base64.NO_WRAP);
    }

    @Override
    public void showUpgradeInfo(String oldPassword, String newPassword, String confirmPassword) {
        if (!checkPassword(newPassword, confirmPassword)) {
            return;
        }
        // An empty old-password field is filled from the intent password when that one is
        // non-empty.
        if (!TextUtils.isEmpty(password) && oldPassword.isEmpty()) {
            oldPassword = password;
        }
        getView().showLoading();
        // A new saveTask replaces the field on each call and receives the reply of whichever route
        // runs below.
        saveTask = new ViewHandler<T>(getView()) {
            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                AppLogger.log("", "");
                // On success the new password is always saved to the password manager; the
                // product-id branch saves it once more and fills the config store.
                if (msg.what == 1) {
                    PasswordManager.Companion.getInstance().saveDevicePassword("", deviceId, 0, newPassword);
                    if (!TextUtils.isEmpty(productId)) {
                        // cipherPwd is the server-keyed HMAC of the new password with deviceId.
                        // Each non-null channel of the cached basic device gets it under a key
                        // built from deviceId, its channel id and productId. This is skipped when
                        // the store or the list is null.
                        String cipherPwd = AuthUtils.signHmac(ServerSettings.getInstance().getSecretKey(), newPassword, deviceId);
                        BasicDeviceInfo basicDevice = BasicInfoCacheManager.INSTANCE.getBasicDevice(productId, deviceId);
                        PasswordManager.Companion.getInstance().saveDevicePassword("", deviceId, 0, newPassword);
                        DeviceConfigStore deviceConfigStore = ProviderLocator.getDeviceConfigStore();
                        if (deviceConfigStore != null) {
                            List<BasicChannelInfo> channelList = basicDevice.getChannelList();
                            if (channelList != null) {
                                for (BasicChannelInfo channel : channelList) {
                                    if (channel != null) {
                                        String key = deviceConfigStore.buildKey(deviceId, channel.getChannelId(), productId);
                                        deviceConfigStore.putString(key, cipherPwd);
                                    }
                                }
                            }
                        }
                    }
                    getView().showToast(R.string.common_saved);
                    getView().showProgress();
                } else if (msg.arg1 == 3036) {
                    getView().showToast(getView().getContext().getString(R.string.device_manager_input_old_device_password_error));
                } else if (msg.arg1 == 3070) {
                    getView().showToast(ErrorMessages.getErrorMessage(msg.arg1));
                } else {
                    getView().showToast(R.string.no_available_network);
                }
            }
        };
        if (TextUtils.isEmpty(productId)) {
            // The second argument is the HMAC of the fixed name admin, not a device username. All
            // three signatures use the deviceId from the intent.
            model.setChannelName(deviceId, AuthUtils.signHmac(ServerSettings.getInstance().getSecretKey(), "admin", deviceId),
                    AuthUtils.signHmac(ServerSettings.getInstance().getSecretKey(), oldPassword, deviceId),
                    AuthUtils.signHmac(ServerSettings.getInstance().getSecretKey(), newPassword, deviceId), saveTask);
        } else {
            // 以随机盐派生密钥，AES 加密新旧密码
            String salt = UUID.randomUUID().toString().replace("-", "");
            // The salt is 32 hex characters from a random UUID. The secret joins the salt,
            // getSecretSuffix and deviceId; for the neutral app type it is just the salt then
            // deviceId, so salt s with device D1 gives sD1.
            String secret = salt + getSecretSuffix() + deviceId;
            if (LocalConfig.provider.getInstance().getAppType2() == AppType.neutral) {
                secret = salt + "" + deviceId;
            }
            // Old and new passwords share one secret, and setCloudOptions receives the salt
            // together with both ciphertexts.
            String encryptedOld = encryptPassword(oldPassword.getBytes(Charset.forName("utf-8")), secret);
            String encryptedNew = encryptPassword(newPassword.getBytes(Charset.forName("utf-8")), secret);
            model.setCloudOptions(deviceId, productId, encryptedOld, encryptedNew, salt, saveTask);
        }
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // No intent or no extras leaves all fields as they were.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        deviceId = intent.getStringExtra("device_id");
        productId = intent.getStringExtra("product_id");
        password = intent.getStringExtra("password");
    }

    @Override
    public void unInit() {
        // Releases the model and cancels the pending save handler; both fields are nulled.
        if (model != null) {
            model.unInit();
            model = null;
        }
        if (saveTask != null) {
            saveTask.setCancelled();
            saveTask = null;
        }
    }
}

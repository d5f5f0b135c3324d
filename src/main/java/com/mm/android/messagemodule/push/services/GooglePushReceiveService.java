/*
 * Handles Firebase Cloud Messaging callbacks for the app. An incoming data map is logged,
 * converted to JSON and passed first to the registered callback and then to the CacheKeys helper's
 * onPushReceived. A refreshed token is always saved to preferences, but it is uploaded through
 * PushManager only when PushManager reports a push token for the app context and the host password
 * is non-empty.
 */
package com.mm.android.messagemodule.push.services;

import cache.CacheKeys;

import app.host.HostManager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import callback.Callbacks;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import storage.JsonUtils;
import storage.PreferenceStore;

import provider.ServiceProvider;

import push.PushManager;

import appcontext.AppContextHolder;

import logging.PushLog;

public class GooglePushReceiveService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        PushLog.instance.debug("GooglePushReceiveService" + message.getFrom() + "  data:" + message.getData());
        // Every message is dropped after logging while the host password is empty, so neither the
        // callback nor the CacheKeys helper sees it.
        if (HostManager.Companion.getInstance().getPassword().isEmpty())
            return;
        String messageJSON = JsonUtils.toJson(message.getData());

        if (!TextUtils.isEmpty(messageJSON)) {
            if (Callbacks.getCallback() != null)
                Callbacks.getCallback().onMessage("", messageJSON);

            if (!TextUtils.isEmpty(messageJSON)) {
                CacheKeys iOSoprationHelper = ServiceProvider.getInstance().getCacheKeys();
                if (iOSoprationHelper != null)
                    iOSoprationHelper.onPushReceived();
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        if (!TextUtils.isEmpty(token)) {
            PushLog.instance.debug("onNewToken(GooglePushReceiveService.java:47)------->>");
            // The token is saved before the upload check, so it is kept even when the upload is
            // skipped.
            PreferenceStore.getInstance().putString("google_push_token", token);
            if (!TextUtils.isEmpty(PushManager.Companion.getInstance().getPushToken(AppContextHolder.getContext())))
                if (!HostManager.Companion.getInstance().getPassword().isEmpty())
                    PushManager.Companion.getInstance().uploadToken();
        }
    }
}

package com.lc.lf.configs;

import app.bridge.ActivityResultHandler;
import app.fendenex.CloudPasswordAction;
import app.fendenex.GotoPreviewAction;
import app.jump.GoVideoListProtocol;
import app.jump.StorageManagementProtocol;

import java.util.ArrayList;
import java.util.Collection;

import protocol.Protocol;
import protocolprovider.ProtocolProvider;

public final class Lf$$Container$$Protocol$$IOTPlayModule implements ProtocolProvider {
    private Collection<Protocol> protocols = new ArrayList<>();

    /**
     * Each entry binds a class, not an instance, to a group and name. All entries here sit in
     * group "media" (the live page's cards' "skt") and are async singletons.
     */
    public Lf$$Container$$Protocol$$IOTPlayModule() {
        protocols.add(Protocol.create(CloudPasswordAction.class,"media","cloudSpacePassword").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(GotoPreviewAction.class,"media","playLive").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(GoVideoListProtocol.class,"media","videoList").setAsync(true).setSingleton(true));
        // The live page's Playback card (LiveFlowPresenter: skt/playback?productId=..&deviceId=..&channelId=..) opens the channel's records.
        protocols.add(Protocol.create(GoVideoListProtocol.class,"skt","playback").setAsync(true).setSingleton(true));
        // Its Storage management card (skt/storageManagement?productId=..&deviceId=..&channelId=..) opens them on the edit page.
        protocols.add(Protocol.create(StorageManagementProtocol.class,"skt","storageManagement").setAsync(true).setSingleton(true));
        // The live, professional, message and record edit pages' style switch (TitleViewHolder, FunctionPlugin,
        // MessageTitleViewHolder, LivePreviewPlugin, LCMediaRecordEditActivity) open the media model page by this name.
        protocols.add(Protocol.create(ActivityResultHandler.class,"media","openCustomLiveStyleSetting").setAsync(true).setSingleton(true));
    }

    @Override
    public Collection<Protocol> provideProtocols() {
        return protocols;
    }
}

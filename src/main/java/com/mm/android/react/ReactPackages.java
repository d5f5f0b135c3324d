/*
 * Builds the full list of React Native packages that ImsReactActivity registers. Each call creates
 * a new ArrayList with new package instances, beginning with MainReactPackage and followed by
 * community, third-party and in-house packages.
 */
package com.mm.android.react;

import addon.AddonPackage;
import app.media.react.MediaReactPackage;
import component.ComponentPackage;
import extension.ExtensionPackage;
import extra.ExtraPackage;
import react.face.RNFaceAnalysisPackage;
import feature.FeaturePackage;
import nativemodule.NativeModulePackage;
import reactnative.BridgePackage;
import fendenex.RecordPlayerPresenter;
import service.ServicePackage;
import support.SupportPackage;
import toolkit.ToolkitPackage;
import utility.UtilityPackage;
import widget.WidgetPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.cmcewen.blurview.BlurViewPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.horcrux.svg.SvgPackage;
import com.lc.lib.jsapi.JsApiExtPackage;
import com.lc.lib.jsapi.JsApiPackage;
import com.lc.react.async.storage.LocalStoragePackage;
import com.lc.rn.app.AppBasePackage;
import com.lc.rn.app.AppBridgePackage;
import com.lc.rn.app.AppCorePackage;
import com.lc.rn.app.AppExtraPackage;
import com.lc.rn.audio.AudioPackage;
import com.lc.rn.image.RNImagePackage;
import com.lc.rn.lottie.AnimationPlayerPackage;
import com.lc.rn.report.ReportPackage;
import com.mm.android.react.geolocation.LocationPackage;
import com.mm.android.react.imagefilterkit.ImageFilterPackage;
import com.mm.android.react.lottie.AnimationViewPackage;
import com.mm.android.react.map.MapPackage;
import com.mm.android.react.takephoto.TakePhotoPackage;
import com.mm.lc.rn.media.download_service_manager.DownloadServicePackage;
import com.reactnativecommunity.art.ARTPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.slider.ReactSliderPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnfs.RNFSPackage;
import com.rnziparchive.RNZipArchivePackage;
import com.shopify.reactnativeperformance.ReactNativePerformancePackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import org.reactnative.maskedview.RNCMaskedViewPackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.ArrayList;
import java.util.List;

public class ReactPackages {

    /**
     * Returns a new mutable list on every call, so callers may add or remove entries without
     * affecting other containers. React Native collects modules and view managers from the
     * packages in list order. A package whose module or view name is already registered by an
     * earlier entry can therefore conflict, so check names before adding one.
     */
    public static List<ReactPackage> createPackages() {
        List<ReactPackage> reactPackages = new ArrayList<>();
        // MainReactPackage supplies React Native's core modules and views and stays first in the
        // list.
        reactPackages.add(new MainReactPackage());
        reactPackages.add(new RNGestureHandlerPackage());
        reactPackages.add(new SafeAreaContextPackage());
        reactPackages.add(new ReanimatedPackage());
        reactPackages.add(new RNCMaskedViewPackage());
        // Added to a List of ReactPackage, so despite its name this class must implement
        // ReactPackage.
        reactPackages.add(new RecordPlayerPresenter());
        reactPackages.add(new RNScreensPackage());
        reactPackages.add(new RNCViewPagerPackage());
        reactPackages.add(new ExtensionPackage());
        reactPackages.add(new BlurViewPackage());
        reactPackages.add(new ToolkitPackage());
        reactPackages.add(new AsyncStoragePackage());
        reactPackages.add(new LinearGradientPackage());
        reactPackages.add(new RNCWebViewPackage());
        reactPackages.add(new RNFSPackage());
        reactPackages.add(new RNViewShotPackage());
        reactPackages.add(new CameraRollPackage());
        reactPackages.add(new SvgPackage());
        reactPackages.add(new WidgetPackage());
        reactPackages.add(new com.zyu.b_2());
        reactPackages.add(new ARTPackage());
        reactPackages.add(new RNImagePackage());
        reactPackages.add(new AnimationViewPackage());
        reactPackages.add(new ReportPackage());
        // Registering a package here is all that is needed for its native modules to reach JS in
        // ImsReactActivity; the unpack activities do not use this list.
        reactPackages.add(new MapPackage()); // 地图
        reactPackages.add(new LocationPackage());
        reactPackages.add(new AppCorePackage());
        reactPackages.add(new AudioPackage());
        reactPackages.add(new ImageFilterPackage());
        reactPackages.add(new ReactNativePerformancePackage());
        reactPackages.add(new AnimationPlayerPackage());
        reactPackages.add(new RNFaceAnalysisPackage());
        reactPackages.add(new TakePhotoPackage());
        reactPackages.add(new FeaturePackage());
        reactPackages.add(new LocalStoragePackage());
        reactPackages.add(new RNZipArchivePackage());
        reactPackages.add(new AppBasePackage());
        reactPackages.add(new AppExtraPackage());
        reactPackages.add(new ServicePackage());
        reactPackages.add(new RNFetchBlobPackage());
        reactPackages.add(new ReactSliderPackage());
        reactPackages.add(new ComponentPackage());
        reactPackages.add(new SupportPackage());
        reactPackages.add(new UtilityPackage());
        reactPackages.add(new DownloadServicePackage());
        reactPackages.add(new NativeModulePackage());
        reactPackages.add(new ExtraPackage());
        reactPackages.add(new JsApiPackage());
        reactPackages.add(new AddonPackage());
        reactPackages.add(new JsApiExtPackage());
        reactPackages.add(new AppBridgePackage());
        reactPackages.add(new BridgePackage());
        reactPackages.add(new MediaReactPackage());
        // Removing an entry makes its modules unavailable to JS that still calls them, which fails
        // at run time rather than at build time.
        return reactPackages;
    }
}

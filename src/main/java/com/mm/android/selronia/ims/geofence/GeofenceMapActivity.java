/*
 * Lets the user pick a circular geofence by panning a Google map under a fixed circle overlay,
 * then returns the chosen centre, radius and address as a ConditionInfo result. initParam reads
 * the mode and any saved condition, bindView and afterViewBind wire the views, and setupViews
 * starts locating, creates the GeofenceViewModel, watches its status and loads the map
 * asynchronously. Each camera change works out the centre and the radius in metres from the map
 * projection, requests an address and writes both values into the view model. The operationStatus
 * field, the view model's status and the permission and location-service checks decide which views
 * show. viewModel is assigned only in setupViews, so the callbacks that read it depend on
 * setupViews having run first.
 */
package com.mm.android.selronia.ims.geofence;

import dialog.CommonDialogBuilder;
import dialog.DialogHelper;

import app.host.HostManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.lc.base.BaseDialogFragment;
import com.lc.base.permissions.PermissionCallback;
import com.lc.base.permissions.PermissionUtils;
import com.lc.base.ui.LCActivity;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.mm.android.selronia.api.entity.ConditionInfo;
import com.mm.android.selronia.ims.R;

import geo.GeofenceArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import storage.JsonUtils;

import kotlin.Unit;

import location.LocationServiceUtils;

import log.LogManager;

import darkmode.DarkModeUtils;

import screen.ScreenUtils;

public class GeofenceMapActivity extends LCActivity implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMyLocationButtonClickListener {
    /**
     * The four screen states, switched on by updateViewsByMode and updateUiByStatus; the same
     * integers pass through the view model's status LiveData.
     */
    private final static int DISABLE = 0;

    private final static int READY = 1;

    private final static int EDITING = 2;

    private final static int OPERATING = 3;

    private FrameLayout mapContainer;
    private SupportMapFragment mapFragment;
    private RelativeLayout armAreaLayout;
    private TextView armAreaRadiusText;
    private RelativeLayout mapCoverLayout;
    private TextView mapCoverText;
    private LinearLayout editStatusLayout;
    private ImageView actionImage;
    private TextView locationTypeText;
    private TextView locationText;
    private TextView mapContentText;
    private Button operatorButton;

    private GoogleMap googleMap;
    /**
     * Map points under the screen centre and under a point a quarter of the map width to its
     * right; both are rewritten on every camera change.
     */
    private LatLng centerLatLng;
    private LatLng edgeLatLng;

    public ConditionInfo conditionInfo;
    private GeofenceViewModel viewModel;
    public String geoMode;

    /**
     * Starts at 2, the EDITING value, so editing is the default even when initParam returns early.
     */
    private int operationStatus = 2;
    /**
     * Flips on every non-null location fix, so only every other fix is acted on by
     * locationListener.
     */
    private boolean locating = false;
    /**
     * True once the camera centre is more than the tolerance away from the initial coordinates;
     * the back button then asks before leaving.
     */
    private boolean cameraMoved = false;
    /**
     * Stays true until the camera has been centred once, by a fix or by the saved properties, so
     * later fixes do not pull the map away from the user's choice.
     */
    private boolean autoLocate = true;

    /**
     * Saved coordinates and range from the incoming condition, or empty strings when it has none;
     * used only to decide whether the camera has moved.
     */
    private String initialLongitude = "";
    private String initialLatitude = "";
    private String initialRange = "";

    /**
     * Registered with GeofenceManager in setupViews and onResume and cleared in onStop, so fixes
     * arrive only while the activity is between those calls.
     */
    private final GeofenceManager.LocationCallback locationListener = new GeofenceManager.LocationCallback() {
        @Override
        public void onLocation(Location location) {
            if (location == null) {
                LogManager.logger.warn("GeofenceMapActivity", "Location failed, Cannot Use geofence Function");
                return;
            }
            // Example: the first fix finds locating false, sets it true and is handled, the second
            // finds it true, resets it and returns, and the third is handled again.
            if (locating) {
                locating = false;
                return;
            }
            locating = true;
            if (autoLocate) {
                // While the map is not ready, every branch below is skipped and autoLocate stays
                // true, so a later fix can still centre the camera once the map exists.
                if (operationStatus == OPERATING || googleMap == null || ((conditionInfo != null) && ((conditionInfo.getProperties() != null) && (!conditionInfo.getProperties().isEmpty())))) {
                    if ((conditionInfo != null) && (conditionInfo.getProperties() != null)) {
                        // Saved coordinates within range take priority over the device fix, and
                        // the camera goes to the stored area instead.
                        if ((googleMap != null) && isValidCoordinate(conditionInfo.getProperties().get("longitude"), conditionInfo.getProperties().get("latitude"))) {
                            restoreLocationFromProperties();
                        } else {
                            if (googleMap != null) {
                                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                // Zoom 14 lies inside the zoom bounds set in setupMap.
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                                GeofenceManager.getInstance().getAddress(latLng, addressListener);
                                autoLocate = false;
                            }
                        }
                    } else {
                        if (googleMap != null) {
                            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                            GeofenceManager.getInstance().getAddress(latLng, addressListener);
                            autoLocate = false;
                        }
                    }
                } else {
                    // Reached only when the map is ready, the status is not OPERATING and there
                    // are no saved properties, so the device position becomes the starting centre.
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                    GeofenceManager.getInstance().getAddress(latLng, addressListener);
                    autoLocate = false;
                }
            }
            LogManager.logger.warn("GeofenceMapActivity", "Location success");
        }
    };

    /**
     * An address reply can enable the confirm button, because isLocationValid needs a non-empty
     * address text as well as a centre.
     */
    private GeofenceAddress.AddressCallback addressListener = new GeofenceAddress.AddressCallback() {
        @Override
        public void onAddress(String address) {
            locationText.setText(address);
            operatorButton.setEnabled(isLocationValid());
        }
    };

    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    @Override
    public void afterViewBind(View content, Bundle savedInstanceState) {
        super.afterViewBind(content, savedInstanceState);
        mapContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mapContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                int fMapHeight = mapContainer.getMeasuredHeight();
                return true;
            }
        });
        //蒙版
        if (Build.VERSION.SDK_INT >= 29) {
            mapCoverText.setText(R.string.geofence_gps_always_permission_hint);
        } else {
            mapCoverText.setText(R.string.geofence_gps_permission_hint);
        }
        mapContentText.setText("1." + getResources().getString(R.string.smart_scene_move_map_to_select_location) + "\n" + "2." + getResources().getString(R.string.smart_scene_use_fingers_to_select_area));
        //确定操作按钮
        operatorButton.setText(getResources().getText(R.string.mobile_common_confirm));
        operatorButton.setVisibility(View.VISIBLE);
        // centerLatLng is still null here, so the button starts disabled until a camera change and
        // an address reply have arrived.
        operatorButton.setEnabled(isLocationValid());
        operatorButton.setOnClickListener(this);
        // Runs last because it uses the views wired above and sets the text of actionImage and
        // locationTypeText.
        setupViews();
    }

    @Override
    public void bindView(View content) {
        // Must run before afterViewBind, which reads every field assigned here.
        super.bindView(content);
        content.findViewById(R.id.title_back).setOnClickListener(this);
        mapContainer = findViewById(R.id.map_fl);
        // The map is a fragment declared in the layout, so it is looked up through the fragment
        // manager rather than as a view.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        //安全区域圆形
        armAreaLayout = (RelativeLayout) content.findViewById(R.id.arm_area_circle_rlLayout);
        armAreaRadiusText = (TextView) content.findViewById(R.id.arm_area_radius_tv);
        //蒙版
        mapCoverLayout = (RelativeLayout) content.findViewById(R.id.map_cover_rlLayout);
        mapCoverText = (TextView) content.findViewById(R.id.map_cover_layout_tv);
        //编辑区域
        editStatusLayout = findViewById(R.id.geofence_edit_status_llLayout);
        actionImage = findViewById(R.id.add_action_iv);
        locationTypeText = findViewById(R.id.edit_status_current_location_type_tv);
        locationText = findViewById(R.id.edit_status_current_location_tv);
        mapContentText = findViewById(R.id.map_content);
        //确定操作按钮
        operatorButton = findViewById(R.id.geofence_operator_btn);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_geofence_map;
    }

    @Override
    protected void initParam(Bundle bundle) {
        super.initParam(bundle);
        // The same CONDITION_INFO key is used for the result that confirmLocation sends back.
        geoMode = bundle.getString("GEO_MODE");
        conditionInfo = (ConditionInfo) bundle.getSerializable("CONDITION_INFO");
        // Without a mode or a typed condition, the initial strings stay empty and operationStatus
        // keeps its default.
        if ((geoMode == null) || (conditionInfo == null) || (conditionInfo.getEntityType() == null)) {
            return;
        }
        if (conditionInfo.getProperties() != null) {
            initialLongitude = conditionInfo.getProperties().get("longitude");
            initialLatitude = conditionInfo.getProperties().get("latitude");
            initialRange = conditionInfo.getProperties().get("range");
        }

        operationStatus = EDITING;
        LogManager.logger.warn("GeofenceMapActivity", String.format("CurrentMode: %s  Longitude: %s  Latitude: %s  Range: %s", geoMode, initialLongitude, initialLatitude, initialRange));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys read here must match the ones written in onSaveInstanceState.
        operationStatus = savedInstanceState.getInt("OperationStatus");
        viewModel.setLatitude(savedInstanceState.getString("mLatitude"));
        viewModel.setLongitude(savedInstanceState.getString("mLongitude"));
        viewModel.setRange(savedInstanceState.getString("mRange"));
        HostManager.Companion.getInstance().setUserCredentials(savedInstanceState.getString("userName"), savedInstanceState.getString("token"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches the listener that onStop removed.
        GeofenceManager.getInstance().setLocationCallback(locationListener);
        // Refreshes the cover and the confirm button so that, after returning from the settings
        // screens opened by the dialogs, the current permission and location-service state shows.
        updateMapCover();
        updateConfirmButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes -1 and 0 are the platform's RESULT_OK and RESULT_CANCELED.
        if ((requestCode == 101) && (resultCode == -1)) {
            String longitude = viewModel.getLongitude();
            String latitude = viewModel.getLatitude();
            String range = viewModel.getRange();
            // The view model strings come from onCameraChange, as a decimal double and an integer
            // metre count, so they parse here; empty or null values would throw.
            GeofenceManager.getInstance().setGeofence(new GeofenceArea(Double.parseDouble(longitude), Double.parseDouble(latitude), Integer.parseInt(range)));
            GeofenceManager.getInstance().startGeofence();
        } else if ((requestCode == 101) && (resultCode == 0)) {
            operationStatus = EDITING;
            updateUi(EDITING);
        } else if ((requestCode == 102) && (resultCode == -1)) {
        } else if ((requestCode == 102) && (resultCode == 0)) {
            // Setting the view model status reaches the observer in setupViews, which updates
            // operationStatus and the views.
            viewModel.setStatus(EDITING);
            moveToSavedLocation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The user credentials go into the bundle so onRestoreInstanceState can hand them back to
        // HostManager.
        savedInstanceState.putString("userName", HostManager.Companion.getInstance().getUuidKey());
        savedInstanceState.putString("token", HostManager.Companion.getInstance().getPassword());

        savedInstanceState.putInt("OperationStatus", operationStatus);

        savedInstanceState.putString("mLongitude", viewModel.getLongitude());
        savedInstanceState.putString("mLatitude", viewModel.getLatitude());
        savedInstanceState.putString("mRange", viewModel.getRange());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_back) {
            // Leaving without a prompt is only possible while the centre is still within tolerance
            // of the initial coordinates.
            if (cameraMoved) {
                showExitConfirmDialog();
            } else {
                finish();
            }
        } else if (id == R.id.geofence_operator_btn) {
            confirmLocation();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The map view or the map may be absent before the fragment has laid out or before
        // onMapReady has run.
        View mapView = mapFragment.getView();
        if (mapView == null || googleMap == null) {
            return;
        }
        Projection projection = googleMap.getProjection();
        // The centre is taken 20 dp above the real middle, matching the circle overlay. Example: a
        // 1080 x 1600 px map at density 3 gives height 1540, centre (540, 770) and edge (810,
        // 770), so the radius covers 270 px.
        int height = mapView.getHeight() - ScreenUtils.dp2px(20f);
        int width = mapView.getWidth();
        Point screenCenter = new Point(width / 2, height / 2);
        Point edgePoint = new Point(3 * width / 4, height / 2);

        centerLatLng = projection.fromScreenLocation(screenCenter);
        edgeLatLng = projection.fromScreenLocation(edgePoint);

        // An address is requested on every camera change, and each reply replaces the address
        // text.
        GeofenceManager.getInstance().getAddress(centerLatLng, addressListener);
        double distance = measureDistance(centerLatLng, edgeLatLng);
        int intDistance = (int) Math.round(distance);
        LogManager.logger.info("GeofenceMapActivity", "onCameraChange: start mArmAreaRadiusTv");
        if (intDistance < 1000) {
            armAreaRadiusText.setText(intDistance + "m");
        } else {
            // intDistance / 1000f is float division and is rounded by Math.round, so 1999 m
            // shows "2km" and 2500 m shows "3km".
            armAreaRadiusText.setText(Math.round(intDistance / 1000f) + "km");
        }
        // The camera counts as unmoved when both the longitude and the latitude are within 0.001
        // degrees of the initial value, which is about 111 m of latitude. With empty initial
        // values, cameraMoved is always true, and the back button then asks before leaving.
        if ((!TextUtils.isEmpty(initialLongitude) && (Math.abs(Double.parseDouble(initialLongitude) - centerLatLng.longitude) < 0.001)) && (!TextUtils.isEmpty(initialLatitude) && (Math.abs(Math.abs(Double.parseDouble(initialLatitude) - centerLatLng.latitude)) < 0.001))) {
            cameraMoved = false;
        } else {
            cameraMoved = true;
        }
        // The radius is stored in whole metres, which confirmLocation returns as "range" and
        // onActivityResult parses with parseInt.
        viewModel.setRange(Integer.toString(intDistance));
        viewModel.setLongitude(String.valueOf(centerLatLng.longitude));
        viewModel.setLatitude(String.valueOf(centerLatLng.latitude));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogManager.logger.info("onRestart");
        // Returning to the activity without the location permission brings up the popup that leads
        // to the app settings page.
        if (!hasLocationPermission()) {
            showPermissionPopup();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the callback stops fixes from reaching this activity while it is not visible.
        GeofenceManager.getInstance().setLocationCallback(null);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * 两个经纬度之间的距离
     */
    public double measureDistance(LatLng start, LatLng end) {
        // The array starts with 0, so a null point gives a distance of 0; distanceBetween
        // otherwise writes the distance in metres into the first slot.
        float[] results = new float[1];
        if ((start == null) || (end == null)) {
            return results[0];
        }
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
        return results[0];
    }

    /**
     * Takes latitude first, unlike isValidCoordinate, which takes longitude first. Empty input
     * gives null; non-numeric input makes the parse throw.
     */
    public LatLng parseLatLng(String latitude, String longitude) {
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return null;
        }
        double lat = Double.parseDouble(latitude);
        double lng = Double.parseDouble(longitude);
        return new LatLng(lat, lng);
    }

    /**
     * Runs only after the permission is known to be granted; with location services off, a dialog
     * leads to the system settings instead of updating the views.
     */
    private void checkLocationService() {
        if (LocationServiceUtils.isLocationEnabled(this)) {
            updateUi(operationStatus);
        } else {
            showLocationServiceDialog();
        }
    }

    @SuppressLint("MissingPermission")
    private void setupMap() {
        if (googleMap != null) {
            googleMap.getUiSettings().setAllGesturesEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            // The map keeps the camera zoom within these preferences, so zoom values passed by
            // other methods are held between 13.5 and 14.572.
            googleMap.setMinZoomPreference(13.5f);
            googleMap.setMaxZoomPreference(14.5720f);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            // The my-location layer needs the permission, which the annotation above leaves to
            // this check, and it also needs location services on.
            if (isLocationAvailable()) {
                googleMap.setMyLocationEnabled(true);
            }
            googleMap.setOnMyLocationButtonClickListener(this);
            googleMap.setOnCameraChangeListener(this);
            // A style that fails to parse or a missing resource is only logged, and the map keeps
            // its default look.
            if (DarkModeUtils.isDarkMode(getContext())) {
                try {
                    boolean succeed = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
                    if (!succeed) {
                        LogManager.logger.warn("GeofenceMapActivity", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException exception) {
                    LogManager.logger.warn("GeofenceMapActivity", "Can't find style. Error: ", exception);
                }
            }
        }
    }

    private boolean isLocationAvailable() {
        return hasLocationPermission() && LocationServiceUtils.isLocationEnabled(this);
    }

    /**
     * The third argument is passed to the camera as a zoom level; the address lookup updates the
     * address text and the confirm button.
     */
    private void moveCameraTo(String latitude, String longitude, float range) {
        if (googleMap == null) {
            return;
        }
        LatLng latLng = parseLatLng(latitude, longitude);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, range));
        GeofenceManager.getInstance().getAddress(latLng, addressListener);
    }

    private void showExitConfirmDialog() {
        ArrayList<CommonDialogBtnInfo> dialogBtnInfos = new ArrayList<>();
        dialogBtnInfos.add(CommonDialogBtnInfo.Companion.negativeButton(getString(R.string.common_cancel), null));
        // Only the positive button finishes the activity; the negative one is given no action.
        dialogBtnInfos.add(CommonDialogBtnInfo.Companion.positiveButton(getString(R.string.device_manager_exit), this::exitActivity));
        DialogHelper.show(this, builder -> configureUnsavedDialog(dialogBtnInfos, builder));
    }

    /**
     * The Unit return type lets this method stand in for a Kotlin function that takes the dialog;
     * the value returned is null.
     */
    private Unit exitActivity(BaseDialogFragment dialogFragment) {
        finish();
        return null;
    }

    private Unit configureUnsavedDialog(ArrayList<CommonDialogBtnInfo> buttons, CommonDialogBuilder builder) {
        builder
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.device_manager_not_saved_tip))
                .setButtons(buttons);
        return null;
    }

    private void showPermissionPopup() {
        // The message is formatted with the application name in configureNoPermissionDialog.
        int tipsContentId = com.mm.android.selronia.ims.R.string.common_smart_scene_permission_popup;
        ArrayList<CommonDialogBtnInfo> dialogBtnInfos = new ArrayList<>();
        dialogBtnInfos.add(CommonDialogBtnInfo.Companion.negativeButton(getString(R.string.common_cancel), null));
        dialogBtnInfos.add(CommonDialogBtnInfo.Companion.positiveButton(getString(R.string.common_set), this::openAppSettings));
        DialogHelper.show(this, builder -> configureNoPermissionDialog(tipsContentId, dialogBtnInfos, builder));
    }

    private Unit openAppSettings(BaseDialogFragment dialogFragment) {
        Intent intent = new Intent();
        //系统设置中对应APP详情页
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's name opens its own details page in system settings.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // onActivityResult has no branch for this request code; the state is refreshed by
        // onRestart and onResume when the user comes back.
        startActivityForResult(intent, 291);
        return null;
    }

    private Unit configureNoPermissionDialog(int messageRes, ArrayList<CommonDialogBtnInfo> buttons, CommonDialogBuilder builder) {
        builder
                .setTitle(getString(R.string.geofence_no_permission_request_dialog_title))
                .setMessage(getString(messageRes, getString(R.string.application_name)))
                .setButtons(buttons);
        return null;
    }

    /**
     * READY and EDITING both need a configured map; OPERATING and unknown values leave the map as
     * it is.
     */
    private void updateUiByStatus(int curStatus) {
        switch (curStatus) {
            case READY:
            case EDITING:
                setupMap();
                break;
            case OPERATING:
                break;
            default:
                LogManager.logger.info("GeofenceMapActivity", "updateUIByStauts: state abnormal" + operationStatus);
                break;
        }
    }

    /**
     * The silent flag is handed on unchanged to the permission request path.
     */
    private void ensureLocationReady(boolean silent) {
        if (hasLocationPermission()) {
            checkLocationService();
        } else {
            requestLocationAccess(silent);
        }
    }

    private void requestLocationAccess(boolean silent) {
        // From API 30 an explanation dialog comes first, and its confirm button makes the request
        // through requestPermissionFromDialog; API 29 asks for fine and background location
        // directly, and older levels ask for fine location only.
        if (Build.VERSION.SDK_INT >= 30) {
            ArrayList<CommonDialogBtnInfo> dialogInfos = new ArrayList<>();
            dialogInfos.add(CommonDialogBtnInfo.Companion.negativeButton(getString(R.string.common_cancel), null));
            dialogInfos.add(CommonDialogBtnInfo.Companion.positiveButton(getString(R.string.device_manager_ok), dialog -> requestPermissionFromDialog(silent, dialog)));
            DialogHelper.show(this, builder -> configurePermissionDialog(dialogInfos, builder));
        } else if (Build.VERSION.SDK_INT >= 29) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, new PermissionCallback() {
                @Override
                public void onAllGranted() {
                }

                @Override
                public boolean skipsGrantedDialog() {
                    // Returns the negation of silent, so with silent true, as setupViews passes,
                    // both skip methods return false.
                    return !silent;
                }

                @Override
                public boolean skipsDeniedDialog() {
                    return !silent;
                }

                @Override
                public void onDenied(List<String> permissions) {
                    // A denial with a non-empty list clears any loading view and redraws the
                    // screen for the current status.
                    if ((permissions != null) && (permissions.size() > 0)) {
                        dismissLoading();
                        updateUi(operationStatus);
                    }
                }
            });
        } else {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
                @Override
                public void onAllGranted() {
                }

                @Override
                public boolean skipsGrantedDialog() {
                    return !silent;
                }

                @Override
                public boolean skipsDeniedDialog() {
                    return !silent;
                }

                @Override
                public void onDenied(List<String> permissions) {
                    if ((permissions != null) && (permissions.size() > 0)) {
                        dismissLoading();
                        updateUi(operationStatus);
                    }
                }
            });
        }
    }

    /**
     * Uses the same message text as the no-permission popup, with the application name filled in.
     */
    private Unit configurePermissionDialog(ArrayList<CommonDialogBtnInfo> buttons, CommonDialogBuilder builder) {
        builder
                .setTitle(getString(R.string.common_permission_request))
                .setMessage(getString(com.mm.android.selronia.ims.R.string.common_smart_scene_permission_popup, getString(R.string.application_name)))
                .setButtons(buttons);
        return null;
    }

    private Unit requestPermissionFromDialog(boolean silent, BaseDialogFragment dialog) {
        // The LocationPermissionCallback holds the same silent flag that the dialog path received.
        PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, new LocationPermissionCallback(silent));
        return null;
    }

    private void setupViews() {
        //location
        GeofenceManager.getInstance().setLocationCallback(locationListener);
        GeofenceManager.getInstance().startLocating();
        //Setup View
        if ("GEOINTO".equalsIgnoreCase(geoMode)) {
            actionImage.setImageResource(R.drawable.smart_mode_location);
            locationTypeText.setText(getResources().getString(R.string.smart_scene_arrived));
        } else {
            actionImage.setImageResource(R.drawable.smart_mode_location_away);
            locationTypeText.setText(getResources().getString(R.string.smart_scene_left));
        }
        //Setup ViewModel
        viewModel = ViewModelProviders.of(this).get(GeofenceViewModel.class);
        viewModel.getStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer curStatus) {
                LogManager.logger.info("GeofenceMapActivity", "Geofence curStatus: " + curStatus);
                // A null status is ignored and leaves operationStatus unchanged.
                if (curStatus == null) {
                    return;
                }
                operationStatus = curStatus;
                updateUi(operationStatus);
            }
        });

        mapFragment.getMapAsync((GoogleMap googleMap1) -> {
            onMapReady(googleMap1);
        });

        // Draws the views for the current status before the permission check, which may then show
        // a dialog.
        updateUi(operationStatus);
        ensureLocationReady(true);
        // When a mode is present, this forces EDITING whatever initParam or a restored state left
        // in operationStatus.
        resetOperationStatus();
    }

    private void onMapReady(GoogleMap googleMap1) {
        LogManager.logger.info("GeofenceMapActivity", "Geofence onMapReady");
        // From here on, setupMap and the camera code can use the map; the camera listener set in
        // setupMap then starts filling centerLatLng.
        googleMap = googleMap1;
        setupMap();
    }

    private void confirmLocation() {
        // An incoming condition is changed in place and returned, so its other fields carry over;
        // otherwise a new one is built.
        if (conditionInfo != null) {
            Intent intent = new Intent();
            // A mode other than the two known strings leaves the entity type as it was.
            if ((geoMode != null) && (geoMode.equals("GEOINTO"))) {
                conditionInfo.setEntityType("GEOINTO");
            } else if ((geoMode != null) && (geoMode.equals("GEOOUTOF"))) {
                conditionInfo.setEntityType("GEOOUTOF");
            }
            HashMap<String, String> paramHash = new HashMap<>();
            paramHash.put("longitude", viewModel.getLongitude());
            paramHash.put("latitude", viewModel.getLatitude());
            // The address is whatever text the last address reply put on screen, not a new lookup.
            paramHash.put("address", locationText.getText().toString());
            paramHash.put("range", viewModel.getRange());
            conditionInfo.setProperties(paramHash);
            intent.putExtra("CONDITION_INFO", conditionInfo);
            // Both branches return the result under code 1010 with the CONDITION_INFO extra.
            setResult(1010, intent);
            finish();
        } else {
            ConditionInfo conditionInfo = new ConditionInfo();
            // With no mode and no incoming condition, the activity stays open and sets no result.
            if (geoMode == null) {
                return;
            } else if (geoMode.equals("GEOINTO")) {
                conditionInfo.setEntityType("GEOINTO");
            } else if (geoMode.equals("GEOOUTOF")) {
                conditionInfo.setEntityType("GEOOUTOF");
            }
            HashMap<String, String> paramHash = new HashMap<>();
            paramHash.put("longitude", viewModel.getLongitude());
            paramHash.put("latitude", viewModel.getLatitude());
            paramHash.put("address", locationText.getText().toString());
            paramHash.put("range", viewModel.getRange());
            conditionInfo.setProperties(paramHash);
            Intent intent = new Intent();
            intent.putExtra("CONDITION_INFO", conditionInfo);
            setResult(1010, intent);
            finish();
        }
    }

    /**
     * The views are switched first, then the map is configured for the same status.
     */
    private void updateUi(int operationStatus) {
        updateViewsByMode(operationStatus);
        updateUiByStatus(operationStatus);
    }

    private void updateViewsByMode(int operationStatus) {
        switch (operationStatus) {
            // Only DISABLE and OPERATING touch the cover; READY and EDITING leave it as
            // updateMapCover last set it.
            case DISABLE:
                mapCoverLayout.setVisibility(View.VISIBLE);
                armAreaLayout.setVisibility(View.GONE);
                editStatusLayout.setVisibility(View.GONE);
                operatorButton.setVisibility(View.GONE);
                break;
            case READY:
                armAreaLayout.setVisibility(View.GONE);
                editStatusLayout.setVisibility(View.GONE);
                operatorButton.setVisibility(View.VISIBLE);
                operatorButton.setText(getResources().getString(R.string.mobile_common_confirm));
                break;
            case EDITING:
                armAreaLayout.setVisibility(View.VISIBLE);
                editStatusLayout.setVisibility(View.VISIBLE);
                operatorButton.setVisibility(View.VISIBLE);
                operatorButton.setText(getResources().getString(R.string.mobile_common_confirm));
                // Rechecks the button because entering EDITING may come after the permission or
                // the point changed.
                updateConfirmButton();
                break;
            case OPERATING:
                armAreaLayout.setVisibility(View.VISIBLE);
                editStatusLayout.setVisibility(View.GONE);
                operatorButton.setVisibility(View.GONE);
                // OPERATING hides the confirm button, so only the cover needs recomputing here.
                updateMapCover();
                break;
            default:
                break;
        }
    }

    private void updateConfirmButton() {
        // Without permission and location services, the button stays disabled even when a valid
        // point and address are shown.
        if (!isLocationAvailable()) {
            operatorButton.setEnabled(false);
        } else {
            operatorButton.setEnabled(isLocationValid());
        }
    }

    private void updateMapCover() {
        if (isLocationAvailable()) {
            mapCoverLayout.setVisibility(View.GONE);
        } else {
            mapCoverLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasLocationPermission() {
        // From API 29 background location is also required, matching the request sent by
        // requestLocationAccess on that level.
        if (Build.VERSION.SDK_INT >= 29) {
            return PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION});
        } else {
            return PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        }
    }

    private void showLocationServiceDialog() {
        ArrayList<CommonDialogBtnInfo> dialogBtnInfos = new ArrayList<>();
        dialogBtnInfos.add(CommonDialogBtnInfo.Companion.negativeButton(getString(R.string.common_cancel), null));
        dialogBtnInfos.add(CommonDialogBtnInfo.Companion.positiveButton(getString(R.string.common_confirm), dialog -> openLocationSettings(dialog)));
        DialogHelper.show(this, builder -> configureLocationServiceDialog(dialogBtnInfos, builder));
    }

    private Unit openLocationSettings(BaseDialogFragment dialog) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Started without a result code, so the state is rechecked by onResume when the user
        // returns.
        startActivity(intent);
        return null;
    }

    private Unit configureLocationServiceDialog(ArrayList<CommonDialogBtnInfo> buttons, CommonDialogBuilder builder) {
        builder
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.mobile_common_open_location_service))
                .setButtons(buttons);
        return null;
    }

    /**
     * The point counts as valid only when an address has been shown and both coordinates are
     * within the bounds checked by isValidCoordinate.
     */
    private boolean isLocationValid() {
        if (centerLatLng == null) {
            return false;
        }
        // String.valueOf on a double always gives a parseable number, so this reduces to the open
        // ranges of isValidCoordinate; a longitude of exactly 180, for example, fails.
        if ((!TextUtils.isEmpty(locationText.getText().toString())) && isValidCoordinate(String.valueOf(centerLatLng.longitude), String.valueOf(centerLatLng.latitude))) {
            return true;
        } else {
            return false;
        }
    }

    public void resetOperationStatus() {
        if (geoMode != null) {
            operationStatus = EDITING;
            // Setting the view model status also reaches the observer registered in setupViews.
            viewModel.setStatus(EDITING);
            updateUi(operationStatus);
        }
    }

    private void moveToSavedLocation() {
        LatLng latLng = parseLatLng(viewModel.getLatitude(), viewModel.getLongitude());
        // Assumes the map is ready and the view model holds numeric strings; the stored range in
        // metres is passed as the zoom, and the map's zoom bounds then apply.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Float.parseFloat(viewModel.getRange())));
    }

    /**
     * Missing values fall back to "0", "0" and a range of "750". The camera move below reads the
     * raw coordinates again but uses the range with its fallback.
     */
    private void restoreLocationFromProperties() {
        if ((conditionInfo == null) || (conditionInfo.getProperties() == null)) {
            return;
        }
        String longitude = TextUtils.isEmpty(conditionInfo.getProperties().get("longitude")) ? "0" : conditionInfo.getProperties().get("longitude");
        String latitude = TextUtils.isEmpty(conditionInfo.getProperties().get("latitude")) ? "0" : conditionInfo.getProperties().get("latitude");
        String range = TextUtils.isEmpty(conditionInfo.getProperties().get("range")) ? "750" : conditionInfo.getProperties().get("range");
        // GeofenceArea takes longitude, latitude and radius in that order, as in onActivityResult.
        GeofenceArea geofenceArea = new GeofenceArea(Double.parseDouble(longitude), Double.parseDouble(latitude), Integer.parseInt(range));
        GeofenceManager.getInstance().setGeofence(geofenceArea);
        GeofenceManager.getInstance().startGeofence();
        moveCameraTo(conditionInfo.getProperties().get("latitude"), conditionInfo.getProperties().get("longitude"), Float.parseFloat(range));
        // Clearing autoLocate keeps later location fixes from moving the camera away from the
        // restored area.
        autoLocate = false;
    }

    private boolean isValidCoordinate(String longitude, String latitude) {
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            return false;
        }
        boolean valid = false;
        boolean longitudeValid = false;
        boolean latitudeValid;
        try {
            // The bounds are open, so -180, 180, -90 and 90 themselves are rejected; for example a
            // longitude of "200" makes the result false.
            longitudeValid = (Double.parseDouble(longitude) > -180) && (Double.parseDouble(longitude) < 180);
            latitudeValid = (Double.parseDouble(latitude) > -90) && (Double.parseDouble(latitude) < 90);
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure in either value makes the whole check false.
            latitudeValid = false;
        }
        LogManager.logger.info("longitude" + (longitudeValid && latitudeValid));
        if (longitudeValid && latitudeValid) {
            valid = true;
        }
        return valid;
    }

    /**
     * Used only on the API 30 path, after the user confirms the explanation dialog.
     */
    private class LocationPermissionCallback implements PermissionCallback {
        final boolean silent;

        LocationPermissionCallback(boolean silent) {
            this.silent = silent;
        }

        @Override
        public void onAllGranted() {
            LogManager.logger.info("Location permission: onAllGranted");
        }

        @Override
        public boolean skipsGrantedDialog() {
            return !silent;
        }

        @Override
        public boolean skipsDeniedDialog() {
            return !silent;
        }

        @Override
        public void onDenied(List<String> permissions) {
            // An empty or null denial list changes nothing.
            if ((permissions == null) || (permissions.isEmpty())) {
                return;
            }
            LogManager.logger.info("Location permission: onDenied" + JsonUtils.toJson(permissions));
            // A denial clears any loading view and redraws for the current status, which keeps the
            // map cover shown while the permission is missing.
            dismissLoading();
            updateUi(operationStatus);
        }
    }
}

/*
 * Turns integer error codes into Android string resource ids for user-facing tips, through one
 * stateless static lookup. The lookup is a single switch in which each matched case returns its
 * resource id at once. Any code without a case gets a generic tip resource. Many different codes
 * share one resource, so a returned id cannot be mapped back to a single code. No fields or other
 * state are held, so calls need no setup and no particular order.
 */
package app.errorcode;

import com.mm.lc.media.professional.R;

/**
 * Has no fields and declares no constructor, so only the implicit public no-argument one exists;
 * callers use the static method directly and never need an instance.
 */
public class ErrorCodeMapper {
    // Maps a server error code to the string resource of its user-facing tip.
    @Deprecated
    public static int getErrorTipResId(int errorCode) {
        // Fallback for every code that matches no case, including negative numbers and gaps inside
        // the covered ranges; for example getErrorTipResId(10) matches nothing, skips the whole
        // switch and returns this generic tip id.
        int errorTipResId = R.string.mobile_common_bec_common_tip;
        // Case labels are not in numeric order, and Java switch matching does not depend on label
        // order. A value repeated as a label anywhere in one switch fails compilation, so search
        // the whole list before adding a code. Every branch returns, so control never falls from
        // one group into the next.
        switch (errorCode) {
            // Code 0 has its own success resource instead of the generic fallback, so a caller
            // that passes 0 gets a tip that is distinct from the fallback id.
            case 0:
                return R.string.mobile_common_bec_common_ok;
            // These seven stacked labels share one body: 1, 2, 5, 7, 8, 9 and 13 all reach the
            // same return. Code 2031, further down, returns the same resource too. Codes 10 and 11
            // are not in this group: 11 has its own case and 10 gets the fallback.
            case 1:
            case 2:
            case 5:
            case 7:
            case 8:
            case 9:
            case 13:
                return R.string.mobile_common_bec_common_auth_expire;
            case 3:
                return R.string.mobile_common_bec_common_auth_error;
            // Code 4 returns a resource without the mobile_common_bec prefix, but it comes from
            // the same imported R class as every other id here.
            case 4:
                return R.string.common_no_authority;
            case 6:
                return R.string.mobile_common_bec_common_precondition_failed;
            case 11:
                return R.string.mobile_common_bec_common_timeout;
            case 12:
                return R.string.mobile_common_bec_common_network_unusual;
            // The 2000s codes continue far below: 2018 to 2031 appear out of order among the
            // 23000s cases, and 2008 appears near the 12000s cases.
            case 2010:
                return R.string.mobile_common_bec_common_password_error;
            // 3036, further down, returns this same account_error resource, so the tip alone
            // cannot tell which of the two codes came back.
            case 2015:
                return R.string.mobile_common_bec_common_account_error;
            case 2001:
                return R.string.mobile_common_bec_user_name_exist;
            case 2002:
                return R.string.mobile_common_bec_user_phone_exist;
            case 2003:
                return R.string.mobile_common_bec_user_valid_error;
            case 2004:
                return R.string.mobile_common_bec_common_valid_send_failed;
            case 2005:
                return R.string.mobile_common_bec_user_save_icon_failed;
            case 2006:
                return R.string.mobile_common_bec_user_third_account_valid_failed;
            case 2007:
                return R.string.mobile_common_bec_user_third_account_bind_others;
            case 2009:
                return R.string.mobile_common_bec_user_third_account_not_bind;
            case 2011:
                return R.string.mobile_common_bec_common_valid_too_many;
            // The 9000s codes have gaps: 9002, 9003, 9006 and 9007 have no case and get the
            // fallback. 9005 and 9009 both return friend_already_added.
            case 9001:
                return R.string.mobile_common_bec_friend_no_found;
            case 9004:
                return R.string.mobile_common_bec_friend_save_friend_failed;
            case 9005:
                return R.string.mobile_common_bec_friend_already_added;
            case 9008:
                return R.string.mobile_common_bec_friend_add_not_exists;
            case 9009:
                return R.string.mobile_common_bec_friend_already_added;
            case 9010:
                return R.string.mobile_common_bec_friend_add_invalidate_refuse;
            // 3005 is listed before 3002. The order does not change any result, because each label
            // matches only its own value.
            case 3001:
                return R.string.mobile_common_bec_device_not_exist;
            case 3005:
                return R.string.mobile_common_bec_device_not_added;
            case 3002:
                return R.string.mobile_common_bec_device_regcode_error;
            case 3003:
                return R.string.mobile_common_bec_device_add_by_yourself;
            case 3004:
                return R.string.mobile_common_bec_device_project_not_match;
            case 3006:
                return R.string.mobile_common_bec_device_add_by_other;
            case 3007:
                return R.string.mobile_common_bec_device_share_info_error;
            case 3008:
                return R.string.mobile_common_bec_device_update_channel_fail;
            case 3009:
                return R.string.mobile_common_bec_device_offline;
            // 2028 returns the same resource as the fallback, so the caller sees the same result
            // whether or not this case exists.
            case 2028:
                return R.string.mobile_common_bec_common_tip;
            // 2020 maps to a resource named for the device manager even though it is among the
            // 2000s codes, so the resource name alone does not show which range a code belongs to.
            case 2020:
                return R.string.mobile_common_bec_dev_manager_cam_wifi_null;

            case 2029:
                return R.string.mobile_common_bec_request_frequency_limit_of_ip;
            case 2030:
                return R.string.mobile_common_bec_request_frequency_limit_of_user;

            case 2027:
                return R.string.mobile_common_bec_user_single_sign_error;

            case 3012:
                return R.string.mobile_common_bec_user_get_user_not_lechange_user;
            case 3013:
                return R.string.mobile_common_bec_media_play_cloud_build_not_complete;
            case 3014:
                return R.string.mobile_common_bec_media_play_camera_version_not_support;
            case 3015:
                return R.string.mobile_common_bec_live_share_update_end_time_failed;

            case 3017:
                return R.string.mobile_common_bec_device_share_more_than_limit;

            case 3018:
                return R.string.mobile_common_bec_add_device_valid_error;
            case 3019:
                return R.string.mobile_common_bec_add_bind_device_error_tip;
            case 3020:
                return R.string.mobile_common_bec_device_cloud_storage_card_not_exist;
            // 14200 sits among the 3000s cases, which shows again that labels are grouped loosely
            // rather than by number.
            case 14200:
                return R.string.mobile_common_bec_live_share_exist;

            // 12317 and the 12410 to 12415 run use resources named for splash, homepage and me
            // screens instead of the common prefix. 12414 has no case, so getErrorTipResId(12414)
            // returns the generic fallback.
            case 12317:
                return R.string.splash_probation_end;

            case 3027:
                return R.string.mobile_common_bec_live_share_expire_time_invalid;
            case 12410:
                return R.string.homepage_scan_qrcode_expire_toast;
            case 12411:
                return R.string.me_scan_qr_installer_bound_other_account_toast;

            case 12412:
                return R.string.me_scan_qr_installer_bound_this_account_toast;
            case 12413:
                return R.string.me_scan_qr_installer_bound_fail_toast;

            case 12415:
                return R.string.me_scan_qr_installer_bound_different_region_toast;

            case 3023:
                return R.string.mobile_common_bec_device_upgrade_address_error;
            case 3024:
                return R.string.mobile_common_bec_device_upgrade_not;

            case 2021:
                return R.string.mobile_common_bec_user_invalid_account;
            case 2018:
                return R.string.mobile_common_bec_user_invalid_phone;
            case 2022:
                return R.string.mobile_common_bec_common_valid_expire;
            // 22004, 100001 and 2008 all return account_freeze. 100001 is the largest value
            // handled here, and any code above it goes to the fallback.
            case 22005:
                return R.string.mobile_common_bec_terminal_locked;
            case 22004:
                return R.string.mobile_common_bec_common_account_freeze;
            case 100001:
                return R.string.mobile_common_bec_common_account_freeze;
            case 3028:
                return R.string.mobile_common_bec_device_no_link;
            case 23002:
                return R.string.mobile_common_bec_account_phone_exist;
            case 23006:
                return R.string.mobile_common_bec_account_password_error;
            case 23008:
                return R.string.mobile_common_bec_account_email_bind;
            case 23007:
                return R.string.mobile_common_bec_account_phone_bind;
            case 23003:
                return R.string.mobile_common_bec_account_email_exist;
            case 23012:
                return R.string.mobile_common_bec_third_not_bind_account;
            case 23004:
                return R.string.mobile_common_bec_account_phone_error;
            case 23005:
                return R.string.mobile_common_bec_account_email_error;
            // 23009 reuses the save_icon_failed resource that 2005 returns.
            case 23009:
                return R.string.mobile_common_bec_user_save_icon_failed;
            case 23013:
                return R.string.mobile_common_bec_third_phone_bind;
            case 23014:
                return R.string.mobile_common_bec_third_email_bind;
            case 23015:
                return R.string.mobile_common_bec_third_phone_exist;
            case 23016:
                return R.string.mobile_common_bec_third_email_exist;
            case 23018:
                return R.string.mobile_common_bec_third_exist;
            case 23019:
                return R.string.mobile_common_bec_third_error;
            // 2023 and 23019 both return third_error.
            case 2023:
                return R.string.mobile_common_bec_third_error;
            // 23010, 23011 and 23017 each return the same retry-style resource, so a tip built
            // from the id cannot tell these three cases apart.
            case 23010:
                return R.string.device_common_operate_fail_try_again;
            case 23011:
                return R.string.device_common_operate_fail_try_again;
            case 23017:
                return R.string.device_common_operate_fail_try_again;
            case 23020:
                return R.string.invalid_code_tip;
            case 23023:
                return R.string.mobile_common_bec_common_valid_too_many;
            // Several 2000s and 23000s codes resolve to the same resource: 2024 and 23022, 2019
            // and 23025, 2025 and 23021, 2011 and 23023, and 2004 and 23024. When changing one
            // member of a pair, check whether the other should change as well.
            case 2024:
                return R.string.too_many_invalid_code_attempts_tip;
            case 23022:
                return R.string.too_many_invalid_code_attempts_tip;
            case 2025:
                return R.string.mobile_common_bec_user_valid_is_expired;
            case 23024:
                return R.string.mobile_common_bec_common_valid_send_failed;
            case 23025:
                return R.string.too_many_codes_sent_tip;
            case 2019:
                return R.string.too_many_codes_sent_tip;
            case 2031:
                return R.string.mobile_common_bec_common_auth_expire;
            case 23021:
                return R.string.mobile_common_bec_user_valid_is_expired;
            // 23026 and 23027 both return account_is_none.
            case 23026:
                return R.string.mobile_common_bec_account_is_none;
            case 23027:
                return R.string.mobile_common_bec_account_is_none;
            case 23028:
                return R.string.mobile_common_bec_account_single_account;

            // 3016 and 5002 both return device_has_deleted, even though they come from different
            // code ranges.
            case 3016:
                return R.string.mobile_common_bec_device_has_deleted;
            case 3021:
                return R.string.mobile_common_bec_device_cloud_storage_card_charge_already;
            case 3022:
                return R.string.mobile_common_bec_device_cloud_storage_card_expired;
            case 3029:
                return R.string.mobile_common_bec_cloud_storage_no_default;
            // Only 5001 to 5003 are handled in the 5000s. Any other 5000s code, such as 5004, goes
            // to the fallback.
            case 5001:
                return R.string.mobile_common_bec_record_cloud_storage_not_found;
            case 5002:
                return R.string.mobile_common_bec_device_has_deleted;
            case 5003:
                return R.string.mobile_common_bec_record_share_limit;
            case 8003:
                return R.string.mobile_common_bec_ap_device_offline;

            // 2008 is placed here rather than among the other 2000s cases. It returns
            // account_freeze, as 22004 and 100001 do.
            case 2008:
                return R.string.mobile_common_bec_common_account_freeze;
            case 23030:
                return R.string.mobile_common_bec_media_play_is_talking;
            // 12002 is listed before 12001. 12004 has no case and gets the fallback, and 12006
            // appears further down.
            case 12002:
                return R.string.mobile_common_bec_request_method_not_support_error;
            case 12001:
                return R.string.mobile_common_bec_request_params_format_error;
            case 12003:
                return R.string.mobile_common_bec_request_illegal_content_type;
            case 12005:
                return R.string.mobile_common_bec_request_content_length_not_exist;

            // Only 4001 and 4003 are handled in the 4000s. 4002 gets the fallback.
            case 4001:
                return R.string.mobile_common_bec_message_page_size_too_big;
            case 4003:
                return R.string.mobile_common_bec_message_no_more;


            // 10001 returns an add-device resource, while 10002 to 10006 return discovery-related
            // ones. 10007 appears further down.
            case 10001:
                return R.string.add_device_init_failed_tip;

            case 10002:
                return R.string.mobile_common_bec_discovery_live_activity_not_exist;

            case 10003:
                return R.string.mobile_common_bec_discovery_live_activity_no_more;

            case 10004:
                return R.string.mobile_common_bec_discovery_live_detail_comment_not_comment_info;

            case 10005:
                return R.string.mobile_common_bec_discovery_live_detail_comment_no_more;
            case 10006:
                return R.string.mobile_common_bec_discovery_live_activity_source_not_exist;

            // 14300 and 14700 sit between 10006 and the 3000s device cases. 14600, 14009 and 14010
            // appear later.
            case 14300:
                return R.string.mobile_common_bec_device_custom_encryption;
            case 14700:
                return R.string.mobile_common_bec_no_such_medium_error;
            case 3025:
                return R.string.ap_linkage_max_limit;
            case 3026:
                return R.string.device_linkage_max_limit;
            case 12006:
                return R.string.mobile_common_bec_device_not_bind_or_channel_not_exist;
            //设备已锁定
            case 3048:
                // This return belongs to 3048, the label just above it.
                return R.string.mobile_common_bec_device_locked;
            //当前计划超过上限
            case 3049:
                // This return belongs to 3049, the label just above it. 3054 and 23037 return the
                // same plan_upper_limit resource.
                return R.string.mobile_common_bec_device_plan_upper_limit;
            // 3054 shares plan_upper_limit with 3049 and 23037.
            case 3054:
                return R.string.mobile_common_bec_device_plan_upper_limit;
            case 3055:
                return R.string.share_locked;
            //升级中暂不可操作
            case 3056:
                return R.string.mobile_common_bec_device_upgrading_not_operate;
            //设备未初始化
            case 3057:
                return R.string.mobile_common_bec_device_uninitialized;
            case 3058:
                return R.string.mobile_common_bec_device_initial_failed;
            // 3037 to 3046 return report-related resources. 3047 returns a device binding resource
            // instead.
            case 3037:
                return R.string.mobile_common_bec_report_for_bind_device_not_delete;

            case 3038:
                return R.string.mobile_common_bec_report_rename_not_duplicate;

            case 3039:
                return R.string.mobile_common_bec_report_third_pay_type_not_support;

            case 3040:
                return R.string.mobile_common_bec_report_strategy_not_duplicate_get;

            case 3041:
                return R.string.mobile_common_bec_report_strategy_not_exist;

            case 3042:
                return R.string.mobile_common_bec_report_not_match;

            case 3043:
                return R.string.mobile_common_bec_report_for_open_strategy_not_delete;
            case 3044:
                return R.string.mobile_common_bec_report_name_not_match;
            case 3045:
                return R.string.mobile_common_bec_report_not_exist;
            case 3046:
                return R.string.mobile_common_bec_report_device_unbind_table;
            case 3047:
                return R.string.mobile_common_bec_device_bind_other_account;
            // 3071, 3072 and 3080 return resources without the mobile_common_bec prefix. 3073 to
            // 3079 have no case and get the fallback.
            case 3071:
                return R.string.device_low_batter_mode;
            case 3072:
                return R.string.device_setting_takes_effect_after_online;
            case 3080:
                return R.string.play_calibrating_toast;
            case 14600:
                return R.string.mobile_common_bec_add_family_face_limit;
            // 3061 is listed before 3060. Either order gives the same result for each code.
            case 3061:
                return R.string.mobile_common_bec_device_ring_repeat;
            case 3060:
                return R.string.mobile_common_bec_device_ring_is_usering;
            case 3062:
                return R.string.mobile_common_bec_device_vendor_invalid;
            case 3067:
                return R.string.mobile_common_device_not_support_record_streamset;
            //达到最大关联设备数
            case 3031:
                // This return belongs to 3031, the label just above it. 3032 has no case and gets
                // the fallback.
                return R.string.add_device_commom_dev_more_than_ten_tip;
            case 3033:
                return R.string.mobile_common_bec_device_unlock_no_more;
            case 3034:
                return R.string.mobile_common_bec_dev_manager_snapkey_no_more;

            case 3036:
                return R.string.mobile_common_bec_common_account_error;

            case 3035:
                return R.string.mobile_common_bec_dev_manager_snapkey_times_over_limit;
            // 11016 is the only code handled in the 11000s. Any other 11000s value goes to the
            // fallback.
            case 11016:
                return R.string.device_creat_debug_over_max;
            //设备加密相关
            case 10007:
                // This return belongs to 10007, the label just above it. It is the last code
                // handled in the 10000s.
                return R.string.mobile_common_device_encrypt_permisson;

            // 3063 and 3064 return separate resources. 3065, 3066 and 3068 have no case and fall
            // back.
            case 3063:
                return R.string.mobile_common_add_device_balck_list_error;
            case 3064:
                return R.string.mobile_common_add_device_model_balck_list_error;
            //唤醒中，请稍后再试
            case 14009:
                return R.string.common_wakeup_failed;
            case 14010:
                return R.string.mobile_common_bec_upgrade_failed;

            // 23036 to 23052 form a nearly continuous run. 23037 reuses plan_upper_limit, and 3069
            // is placed in the middle of the run.
            case 23036:
                return R.string.mobile_common_bec_face_check_exceed_allow;

            case 23037:
                return R.string.mobile_common_bec_device_plan_upper_limit;

            case 23038:
                return R.string.mobile_common_bec_request_time_album_no_power;

            case 23039:
                return R.string.mobile_common_bec_request_time_album_no_free_set_meal;

            case 23040:
                return R.string.mobile_common_bec_request_time_album_already_open_free_set_meal;

            case 23041:
                return R.string.mobile_common_bec_request_time_album_no_open_set_meal;

            case 23042:
                return R.string.mobile_common_bec_request_time_album_set_meal_expire;

            case 23043:
                return R.string.mobile_common_bec_request_time_album_no_face_libary;
            case 3069:
                return R.string.has_apply_share_ing;

            case 23044:
                return R.string.mobile_common_bec_request_invalid_file_token;

            case 23045:
                return R.string.mobile_common_bec_request_file_upload;

            case 23046:
                return R.string.mobile_common_bec_request_file_all_upload;

            case 23047:
                return R.string.mobile_common_bec_request_file_delete_failed;

            case 23048:
                return R.string.mobile_common_bec_request_file_grant_failed;

            case 23049:
                return R.string.mobile_common_bec_request_file_token_time_limit;

            case 23050:
                return R.string.mobile_common_bec_request_not_found_file;
            case 23051:
                return R.string.mobile_common_bec_request_device_add_limit;
            case 23052:
                return R.string.mobile_common_bec_face_already_exist;
            // 13000 to 13005 return group resources. 13004 has no case, so getErrorTipResId(13004)
            // returns the generic fallback.
            case 13001:
                return R.string.group_add_bec_name_exist;
            case 13002:
                return R.string.group_add_bec_group_not_exist;
            case 13003:
                return R.string.group_add_bec_channel_not_in_group;
            case 13005:
                return R.string.group_add_bec_group_max;
            case 13000:
                return R.string.group_add_bec_not_synchro;

        }
        // Reached only when no case matched, because every case returns directly. The variable is
        // never reassigned, so this always returns the generic tip resource.
        return errorTipResId;
    }
}

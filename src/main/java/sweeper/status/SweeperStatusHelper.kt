/*
 * Turns a sweeper's integer work-state code into display text and into yes/no checks of what the
 * robot is doing. Every member lives in the companion object, so callers need no instance and no
 * state is kept between calls. Some checks take more input: a cleanStatus that must be below 5 for
 * certain states to count, and an onPauseMode work mode that decides whether a pausing or locating
 * robot counts as zone, point or room cleaning.
 */
package sweeper.status

import android.content.Context
import com.mm.android.sweeper.base.R
import com.mm.android.sweeper.base.constant.SweeperType
import com.mm.android.sweeper.base.constant.SweeperWorkMode

class SweeperStatusHelper {
    companion object {
        /**
         * Constants for sweeper work states
         */
        private const val STANDBY = 0
        private const val PAUSING = 1
        private const val DOCKING = 2
        private const val CHARGING = 3
        private const val LOCATING = 4
        private const val REMOTE_CONTROLLING = 5
        private const val ABNORMAL = 6
        private const val ROOM_CLEANING = 7
        private const val BLOCKS_CLEANING = 8
        private const val POINT_CLEANING = 9
        private const val POINT_MOVEMENT = 10
        private const val DUST_COLLECTING = 11
        private const val GLOBAL_CLEANING = 12
        private const val DOCK_PAUSE = 13
        private const val BACK_TO_WASH_MOP = 14
        private const val MOP_WASHING = 15
        private const val DRYING = 16
        private const val MAP_BUILDING = 17
        private const val PAUSE_BUILDING_MAP = 18
        private const val PAUSE_BACK_TO_WASH_MOP = 19
        /**
         * Codes run from 0 to 20 without gaps, and any other value is unknown to every method
         * here, giving empty text from getStatusText and false from each check.
         */
        private const val INJECTING_WATER_TO_SCRUB = 20

        /**
         * Looks up the localized string for a status code through the context's resources. Only
         * DOCKING and DOCK_PAUSE read sweeperType, which defaults to SWEEPER_APOLLO; for example,
         * status 2 gives the station-returning text for SWEEPER_SHENZHOU but the docking text for
         * SWEEPER_APOLLO. An unmatched code such as 21 returns an empty string instead of
         * throwing.
         */
        fun getStatusText(
            context: Context,
            status: Int,
            sweeperType: SweeperType = SweeperType.SWEEPER_APOLLO
        ): String {
            return when (status) {
                STANDBY -> context.getString(R.string.sweeper_standby);
                PAUSING -> context.getString(R.string.sweeper_pausing);
                // SWEEPER_SHENZHOU and SWEEPER_NORMANDY share the station wording, and every other
                // type, the default included, takes the else branch.
                DOCKING -> when (sweeperType) {
                    SweeperType.SWEEPER_SHENZHOU, SweeperType.SWEEPER_NORMANDY -> context
                        .getString(R.string.sweeper_station_returning)
                    else -> context.getString(R.string.sweeper_docking);
                }
                CHARGING -> context.getString(R.string.sweeper_charging);
                LOCATING -> context.getString(R.string.sweeper_locating);
                REMOTE_CONTROLLING -> context.getString(R.string.sweeper_remoteControlling);
                ABNORMAL -> context.getString(R.string.sweeper_abnormal);
                ROOM_CLEANING -> context.getString(R.string.sweeper_roomCleaning)
                BLOCKS_CLEANING -> context.getString(R.string.sweeper_blocksCleaning)
                POINT_CLEANING -> context.getString(R.string.sweeper_pointCleaning);
                POINT_MOVEMENT -> context.getString(R.string.sweeper_pointMovement);
                DUST_COLLECTING -> context.getString(R.string.sweeper_dustCollecting);
                GLOBAL_CLEANING -> context.getString(R.string.sweeper_globalCleaning)
                // Same split by type as DOCKING, here for the paused return.
                DOCK_PAUSE -> when (sweeperType) {
                    SweeperType.SWEEPER_SHENZHOU, SweeperType.SWEEPER_NORMANDY -> context
                        .getString(R.string.sweeper_station_pause_return)
                    else -> context.getString(R.string.sweeper_dock_pause)
                }
                BACK_TO_WASH_MOP -> context.getString(R.string.sweeper_back_to_wash_mop)
                MOP_WASHING -> context.getString(R.string.sweeper_mop_washing)
                DRYING -> context.getString(R.string.sweeper_drying)
                MAP_BUILDING -> context.getString(R.string.sweeper_map_building)
                PAUSE_BUILDING_MAP -> context.getString(R.string.sweeper_pause_building_map)
                PAUSE_BACK_TO_WASH_MOP -> context.getString(R.string.sweeper_pause_back_to_wash_mop)
                INJECTING_WATER_TO_SCRUB -> context.getString(R.string.sweeper_injecting_water)
                else -> ""
            }
        }

        /**
         * Matches code 20 alone, while isCleaningActive and isPauseResumable also need cleanStatus
         * below 5 before this state counts.
         */
        fun isInjectingWater(status: Int): Boolean {
            return status == INJECTING_WATER_TO_SCRUB;
        }

        /**
         * True only for the nine moving or paused cleaning states listed. STANDBY, CHARGING,
         * ABNORMAL, REMOTE_CONTROLLING, DUST_COLLECTING and the mop-washing, drying, map-building
         * and water-injecting states give false; for example, 3 gives false while 13 gives true.
         */
        fun isBusy(status: Int): Boolean {
            return status == PAUSING
                    || status == DOCKING
                    || status == LOCATING
                    || status == ROOM_CLEANING
                    || status == BLOCKS_CLEANING
                    || status == POINT_CLEANING
                    || status == POINT_MOVEMENT
                    || status == GLOBAL_CLEANING
                    || status == DOCK_PAUSE
        }

        /**
         * Combines plain cleaning states with five states that count only while cleanStatus is
         * below 5. For example, ABNORMAL (6) with cleanStatus 4 returns true but with cleanStatus
         * 5 returns false, while ROOM_CLEANING (7) returns true whatever cleanStatus is. The
         * parentheses keep each cleanStatus test tied to its own status.
         */
        fun isCleaningActive(status: Int, cleanStatus: Int): Boolean {
            return status == PAUSING
                    || status == LOCATING
                    || (status == ABNORMAL && cleanStatus < 5)
                    || status == ROOM_CLEANING
                    || status == BLOCKS_CLEANING
                    || status == POINT_CLEANING
                    || status == GLOBAL_CLEANING
                    || (status == INJECTING_WATER_TO_SCRUB && cleanStatus < 5)
                    || (status == PAUSE_BACK_TO_WASH_MOP && cleanStatus < 5)
                    || (status == MOP_WASHING && cleanStatus < 5)
                    || (status == BACK_TO_WASH_MOP && cleanStatus < 5);
        }

        fun isBlocksCleaning(status: Int): Boolean {
            return status == BLOCKS_CLEANING;
        }

        /**
         * BLOCKS_CLEANING counts on its own, and PAUSING or LOCATING count only when onPauseMode
         * is MODE_ZONE, so status 1 with MODE_POINT returns false.
         */
        fun isZoneCleaning(status: Int, onPauseMode: SweeperWorkMode): Boolean {
            return status == BLOCKS_CLEANING
                    || (status == PAUSING && onPauseMode == SweeperWorkMode.MODE_ZONE)
                    || (status == LOCATING && onPauseMode == SweeperWorkMode.MODE_ZONE);
        }

        fun isAbnormal(status: Int): Boolean {
            return status == ABNORMAL;
        }

        fun isMapBuildingOrLocating(status: Int): Boolean {
            return status == MAP_BUILDING || status == LOCATING;
        }

        /**
         * With no parentheses, && still binds tighter than ||, so each cleanStatus test applies
         * only to the status beside it. Unlike isCleaningActive, BACK_TO_WASH_MOP and
         * PAUSE_BACK_TO_WASH_MOP count whatever cleanStatus is, MAP_BUILDING counts too, and
         * PAUSING counts unless onPauseMode is MODE_POINT. For example, status 19 with cleanStatus
         * 7 returns true here but false from isCleaningActive.
         */
        fun isPauseResumable(status: Int, cleanStatus: Int, onPauseMode: SweeperWorkMode): Boolean {
            return status == GLOBAL_CLEANING
                    || status == ROOM_CLEANING
                    || status == BLOCKS_CLEANING
                    || (status == PAUSING && onPauseMode != SweeperWorkMode.MODE_POINT)
                    || status == BACK_TO_WASH_MOP
                    || status == PAUSE_BACK_TO_WASH_MOP
                    || status == MOP_WASHING && cleanStatus < 5
                    || status == ABNORMAL && cleanStatus < 5
                    || status == INJECTING_WATER_TO_SCRUB && cleanStatus < 5
                    || status == MAP_BUILDING
                    || status == LOCATING;
        }

        fun isGlobalCleaning(status: Int): Boolean {
            return status == GLOBAL_CLEANING;
        }

        /**
         * Matches only the moving return to wash the mop (14), and its paused form 19 is checked
         * by isPauseReturningToWashMop.
         */
        fun isReturningToWashMop(status: Int): Boolean {
            return status == BACK_TO_WASH_MOP;
        }

        fun isPauseReturningToWashMop(status: Int): Boolean {
            return status == PAUSE_BACK_TO_WASH_MOP;
        }

        /**
         * Matches only the moving return (2), and the paused return (13) is checked by
         * isPauseDocking.
         */
        fun isDocking(status: Int): Boolean {
            return status == DOCKING;
        }

        fun isPauseDocking(status: Int): Boolean {
            return status == DOCK_PAUSE;
        }

        /**
         * Only the four active cleaning states. Unlike isBusy, it excludes PAUSING, LOCATING,
         * POINT_MOVEMENT, DOCKING and DOCK_PAUSE.
         */
        fun isCleaning(status: Int): Boolean {
            return status == ROOM_CLEANING
                    || status == BLOCKS_CLEANING
                    || status == POINT_CLEANING
                    || status == GLOBAL_CLEANING;
        }

        fun isRemoteControlling(status: Int): Boolean {
            return status == REMOTE_CONTROLLING;
        }

        fun isDustCollecting(status: Int): Boolean {
            return status == DUST_COLLECTING;
        }

        fun isLocating(status: Int): Boolean {
            return status == LOCATING;
        }

        fun isBuildingMap(status: Int): Boolean {
            return status == MAP_BUILDING;
        }

        fun isPauseBuildingMap(status: Int): Boolean {
            return status == PAUSE_BUILDING_MAP;
        }

        fun isMopWashing(status: Int): Boolean {
            return status == MOP_WASHING;
        }

        fun isDrying(status: Int): Boolean {
            return status == DRYING;
        }

        /**
         * Overlaps isBusy but differs from it: it adds REMOTE_CONTROLLING, MAP_BUILDING and
         * BACK_TO_WASH_MOP and leaves out PAUSING, LOCATING and DOCK_PAUSE, so status 1 is busy
         * but not active.
         */
        fun isActiveMode(status: Int): Boolean {
            return status == REMOTE_CONTROLLING
                    || status == DOCKING
                    || status == MAP_BUILDING
                    || status == BACK_TO_WASH_MOP
                    || status == GLOBAL_CLEANING
                    || status == ROOM_CLEANING
                    || status == BLOCKS_CLEANING
                    || status == POINT_CLEANING
                    || status == POINT_MOVEMENT;
        }

        fun isPausing(status: Int): Boolean {
            return status == PAUSING;
        }

        fun isPointCleaning(status: Int): Boolean {
            return status == POINT_CLEANING;
        }

        /**
         * Same pattern as isZoneCleaning with MODE_POINT: POINT_CLEANING always counts, and
         * pausing or locating count only in that mode.
         */
        fun isPointCleaningMode(status: Int, onPauseMode: SweeperWorkMode): Boolean {
            return status == POINT_CLEANING
                    || (status == PAUSING && onPauseMode == SweeperWorkMode.MODE_POINT)
                    || (status == LOCATING && onPauseMode == SweeperWorkMode.MODE_POINT);
        }

        fun isCharging(status: Int): Boolean {
            return status == CHARGING;
        }

        fun isRoomCleaning(status: Int): Boolean {
            return status == ROOM_CLEANING;
        }

        /**
         * Room counterpart of the mode checks, so status 4 with onPauseMode MODE_ZONE returns
         * false while status 4 with MODE_ROOM returns true.
         */
        fun isRoomCleaningMode(status: Int, onPauseMode: SweeperWorkMode): Boolean {
            return status == ROOM_CLEANING
                    || (status == PAUSING && onPauseMode == SweeperWorkMode.MODE_ROOM)
                    || (status == LOCATING && onPauseMode == SweeperWorkMode.MODE_ROOM);
        }

        fun isStandby(status: Int): Boolean {
            return status == STANDBY;
        }


    }
}

/*
 * Lets a presenter show a sweeper's appointments, or an empty state instead.
 */
package sweeper.view

import mvp.BaseCallback
import com.mm.android.sweeper.bean.SweeperAppoint

interface AppointmentListView : BaseCallback {
    fun showEmptyAppoint()
    fun showAppointments(appointments: List<SweeperAppoint>?)
}

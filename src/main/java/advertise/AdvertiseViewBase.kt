/*
 * Marker interface that tags advertise views as a BaseCallback and adds no members of its own.
 */
package advertise

import mvp.BaseCallback

interface AdvertiseViewBase : BaseCallback

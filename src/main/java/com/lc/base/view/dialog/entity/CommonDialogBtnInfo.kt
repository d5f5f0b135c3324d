/*
 * Each instance is fixed apart from typeface, tag and valueListener, which only the second
 * constructor fills in. The companion factories come in two shapes: create makes a normal button
 * with just a text and a listener, createPrimaryButton a bold TYPE_PRIMARY one, and each other
 * factory is an alias of one of these two. A textColor or background of 0 means the dialog keeps
 * its own default, which both shown dialogs check before applying either value.
 */
package com.lc.base.view.dialog.entity

import android.graphics.Typeface
import com.lc.base.BaseDialogFragment

/**
 * One button of a common dialog: its text, colours, style and what a tap does with the dialog.
 * Primary buttons stand out from normal ones.
 */
class CommonDialogBtnInfo @JvmOverloads constructor(
    val text: String,
    val textColor: Int = 0,
    val background: Int = 0,
    val bold: Boolean = false,
    val clickListener: ((BaseDialogFragment) -> Unit)? = null,
    val type: Int = TYPE_NORMAL,
) {
    /**
     * Set only through the second constructor; the time picker applies it to the button text when
     * it is not null.
     */
    var typeface: Typeface? = null
        private set
    /**
     * Carried with the button for the caller's own use; set only through the second constructor.
     */
    var tag: Any? = null
        private set
    /** A tap hands the dialog and the values picked in it (e.g. "MIN_KEY") to this listener. */
    var valueListener: ((BaseDialogFragment, Map<String, *>) -> Unit)? = null
        private set

    /**
     * Delegates with five arguments, so type stays TYPE_NORMAL and a button made here is never
     * primary, while bold still follows its argument. Unlike everywhere else, valueListener may
     * not be null here.
     */
    constructor(
        text: String, textColor: Int, background: Int, typeface: Typeface?, bold: Boolean,
        clickListener: ((BaseDialogFragment) -> Unit)?, tag: Any?, valueListener: (BaseDialogFragment, Map<String, *>) -> Unit,
    ) : this(text, textColor, background, bold, clickListener) {
        this.typeface = typeface
        this.tag = tag
        this.valueListener = valueListener
    }

    companion object {
        const val TYPE_NORMAL = 0
        /**
         * MiddleCommonDialog checks for this value and then paints a solid blue background with
         * white text, overriding any textColor the button carries.
         */
        const val TYPE_PRIMARY = 1

        /**
         * Base of every normal alias: only the text and the listener are set, so colours,
         * background and bold keep their defaults.
         */
        @JvmStatic
        fun create(text: String, listener: ((BaseDialogFragment) -> Unit)?) =
            CommonDialogBtnInfo(text, clickListener = listener)

        @JvmStatic
        fun createButton(text: String, listener: ((BaseDialogFragment) -> Unit)?) = create(text, listener)

        @JvmStatic
        fun createNormalButton(text: String, listener: ((BaseDialogFragment) -> Unit)?) = create(text, listener)

        @JvmStatic
        fun createNormalBtn(text: String, listener: ((BaseDialogFragment) -> Unit)?) = create(text, listener)

        @JvmStatic
        fun normal(text: String, listener: ((BaseDialogFragment) -> Unit)?) = create(text, listener)

        @JvmStatic
        fun normalButton(text: String, listener: ((BaseDialogFragment) -> Unit)?) = create(text, listener)

        /**
         * The cancel and negative names give exactly the same normal button as create; only the
         * label tells them apart.
         */
        @JvmStatic
        fun cancelButton(text: String, listener: ((BaseDialogFragment) -> Unit)?) = create(text, listener)

        @JvmStatic
        fun createCancelButton(text: String, listener: ((BaseDialogFragment) -> Unit)?) = create(text, listener)

        @JvmStatic
        fun createCancel(text: String, listener: ((BaseDialogFragment) -> Unit)?) = create(text, listener)

        @JvmStatic
        fun createCancelBtn(text: String, listener: ((BaseDialogFragment) -> Unit)?) = create(text, listener)

        @JvmStatic
        fun negative(text: String, listener: ((BaseDialogFragment) -> Unit)?) = create(text, listener)

        @JvmStatic
        fun negativeButton(text: String, listener: ((BaseDialogFragment) -> Unit)?) = create(text, listener)

        /**
         * Base of every primary alias: bold text plus TYPE_PRIMARY, with textColor left at 0 so
         * the dialog's primary styling sets the colour.
         */
        @JvmStatic
        fun createPrimaryButton(text: String, listener: ((BaseDialogFragment) -> Unit)?) =
            CommonDialogBtnInfo(text, bold = true, clickListener = listener, type = TYPE_PRIMARY)

        @JvmStatic
        fun cancel(text: String, listener: ((BaseDialogFragment) -> Unit)?) = create(text, listener)

        @JvmStatic
        fun cancelBtn(text: String, listener: ((BaseDialogFragment) -> Unit)?) = create(text, listener)

        /**
         * The confirm, positive, highlight and emphasis names all yield this same primary button.
         */
        @JvmStatic
        fun confirmBtn(text: String, listener: ((BaseDialogFragment) -> Unit)?) = createPrimaryButton(text, listener)

        @JvmStatic
        fun confirm(text: String, listener: ((BaseDialogFragment) -> Unit)?) = createPrimaryButton(text, listener)

        @JvmStatic
        fun clickButton(text: String, listener: ((BaseDialogFragment) -> Unit)?) = createPrimaryButton(text, listener)

        @JvmStatic
        fun positive(text: String, listener: ((BaseDialogFragment) -> Unit)?) = createPrimaryButton(text, listener)

        @JvmStatic
        fun positiveButton(text: String, listener: ((BaseDialogFragment) -> Unit)?) = createPrimaryButton(text, listener)

        @JvmStatic
        fun confirmButton(text: String, listener: ((BaseDialogFragment) -> Unit)?) = createPrimaryButton(text, listener)

        @JvmStatic
        fun createConfirmButton(text: String, listener: ((BaseDialogFragment) -> Unit)?) = createPrimaryButton(text, listener)

        @JvmStatic
        fun createConfirm(text: String, listener: ((BaseDialogFragment) -> Unit)?) = createPrimaryButton(text, listener)

        @JvmStatic
        fun createConfirmBtn(text: String, listener: ((BaseDialogFragment) -> Unit)?) = createPrimaryButton(text, listener)

        @JvmStatic
        fun createHighlightButton(text: String, listener: ((BaseDialogFragment) -> Unit)?) = createPrimaryButton(text, listener)

        @JvmStatic
        fun createHighlightBtn(text: String, listener: ((BaseDialogFragment) -> Unit)?) = createPrimaryButton(text, listener)

        @JvmStatic
        fun createEmphasisBtn(text: String, listener: ((BaseDialogFragment) -> Unit)?) = createPrimaryButton(text, listener)

        // motion area pages
        @JvmStatic
        fun createButtonWithClick(text: String, listener: ((BaseDialogFragment) -> Unit)?) = createPrimaryButton(text, listener)
    }
}

package com.mm.android.sweeper.base.base

/**
 * The sweeper code names the answer of a request by four names; they are one interface.
 */
typealias ResultCallback<T> = RequestCallback<T>

typealias AsyncCallback<T> = RequestCallback<T>

typealias Callback<T> = RequestCallback<T>

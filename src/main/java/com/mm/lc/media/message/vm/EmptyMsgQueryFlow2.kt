package com.mm.lc.media.message.vm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Completes without emitting, so collectors never receive a result.
 */
internal fun emptyMsgQueryFlow2() : Flow<MediaMessageViewModel.MsgQueryResult> =
    flow {

    }

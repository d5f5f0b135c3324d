/*
 * Click handler for one clarity option that keeps its StreamClarity and hands it, with the clicked
 * view, to HorizontalDefinitionDialog.DefinitionAdapter.onClarityClick.
 */
package com.mm.lc.media.preview.ui;

import android.view.View;

import com.mm.lc.baseplaymodule.cache.entity.StreamClarity;

public final class ClarityClickListener implements View.OnClickListener {
    public final StreamClarity clarity;

    public ClarityClickListener(HorizontalDefinitionDialog dialog, StreamClarity clarity) {
        this.clarity = clarity;
    }

    @Override
    public final void onClick(View view) {
        HorizontalDefinitionDialog.DefinitionAdapter.onClarityClick(null, this.clarity, view);
    }
}

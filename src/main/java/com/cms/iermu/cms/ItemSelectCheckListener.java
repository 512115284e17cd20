/*
 * Stores the checked state of one list row in the shared cmsMenu.m_bSel array, using the row
 * position captured when the listener was created.
 */
package com.cms.iermu.cms;

import android.widget.CompoundButton;

class ItemSelectCheckListener implements CompoundButton.OnCheckedChangeListener {

    final cmsMenu.cmsItemAdapter cmsItemAdapter;
    private final int position;

    ItemSelectCheckListener(cmsMenu.cmsItemAdapter cmsItemAdapter, int pos) {

        this.cmsItemAdapter = cmsItemAdapter;
        position = pos;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The position must lie within m_bSel, or an ArrayIndexOutOfBoundsException is thrown.
        cmsMenu.m_bSel[position] = isChecked;

    }

}

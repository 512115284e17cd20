/*
 * Button click listener that holds an item adapter, but its onClick is empty, so clicks do
 * nothing.
 */
package com.cms.iermu.cms;

import android.view.View;

class ItemMenuButtonClickListener implements View.OnClickListener {

    final cmsMenu.ItemAdapter itemAdapter;

    ItemMenuButtonClickListener(cmsMenu.ItemAdapter itemAdapter) {

        this.itemAdapter = itemAdapter;
    }

    @Override
    public void onClick(View v) {
    }
}

package com.cms.iermu.cms;

import android.view.View;

class CmsMenuItemAdapterClosure implements View.OnClickListener {

    final cmsMenu.ItemAdapter itemAdapter;

    CmsMenuItemAdapterClosure(cmsMenu.ItemAdapter itemAdapter) {

        this.itemAdapter = itemAdapter;
    }

    @Override
    public void onClick(View v) {
    }
}

package com.cms.iermu.cms;

import android.widget.CompoundButton;

class CmsMenuCmsItemAdapterClosure implements CompoundButton.OnCheckedChangeListener {

    final cmsMenu.cmsItemAdapter cmsItemAdapter;
    private final int position;

    CmsMenuCmsItemAdapterClosure(cmsMenu.cmsItemAdapter cmsItemAdapter, int pos) {

        this.cmsItemAdapter = cmsItemAdapter;
        position = pos;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        cmsMenu.m_bSel[position] = isChecked;

    }

}

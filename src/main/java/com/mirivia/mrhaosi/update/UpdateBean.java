package com.mirivia.mrhaosi.update;

import java.util.List;

public class UpdateBean {
    private boolean needUpdate;
    private boolean mustUpdate;
    private List<String> updateInfo;
    private String updateUrl;

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public List<String> getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(List<String> updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
